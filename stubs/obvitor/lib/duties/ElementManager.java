package obvitor.lib.duties;

import obvitor.lib.CommandRecord;
import obvitor.lib.FileBlock;
import obvitor.lib.FileElement;
import obvitor.lib.NexusBlock;
import obvitor.lib.NexusBlockTest;
import obvitor.lib.ObvitorFile;
import obvitor.lib.ObvitorModule;

/**
 * Stand-in for the Obvitor host: a module that manages a kind of element and reads its blocks.
 */
public interface ElementManager
{
	public void deleteElement(FileElement e);

	public NexusBlock elementAdded(FileElement e);

	public void elementDisposed(FileElement e);

	public Class getElementClass();

	public ObvitorModule showElement(FileElement e, CommandRecord commandRec);

	public NexusBlockTest getNexusBlockTest();

	public NexusBlock readNexusBlock(ObvitorFile file, String name, FileBlock block, StringBuffer blockComments, String fileReadingArguments, CommandRecord commandRec);
}
