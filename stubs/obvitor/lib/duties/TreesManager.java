package obvitor.lib.duties;

import obvitor.lib.CommandRecord;
import obvitor.lib.FileBlock;
import obvitor.lib.FileElement;
import obvitor.lib.ListableVector;
import obvitor.lib.NexusBlock;
import obvitor.lib.NexusBlockTest;
import obvitor.lib.ObvitorFile;
import obvitor.lib.ObvitorModule;
import obvitor.lib.TreeVector;

/**
 * Stand-in for the Obvitor host: the manager of the project's tree blocks (the project reads
 * the TREES blocks itself).
 */
public class TreesManager extends ObvitorModule implements ElementManager
{
	public ListableVector getTreeBlockVector()
	{
		return getProject().getTreeBlockVector();
	}

	public Class getElementClass()
	{
		return TreeVector.class;
	}

	public void deleteElement(FileElement e)
	{
	}

	public NexusBlock elementAdded(FileElement e)
	{
		return null;
	}

	public void elementDisposed(FileElement e)
	{
	}

	public ObvitorModule showElement(FileElement e, CommandRecord commandRec)
	{
		return null;
	}

	public NexusBlockTest getNexusBlockTest()
	{
		return null;
	}

	public NexusBlock readNexusBlock(ObvitorFile file, String name, FileBlock block, StringBuffer blockComments, String fileReadingArguments, CommandRecord commandRec)
	{
		return null;
	}
}
