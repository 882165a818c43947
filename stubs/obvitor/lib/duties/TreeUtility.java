package obvitor.lib.duties;

import obvitor.lib.CommandRecord;
import obvitor.lib.ObvitorModule;
import obvitor.lib.Tree;

/**
 * Stand-in for the Obvitor host: a module that the tree-utility menu runs on a tree.
 */
public abstract class TreeUtility extends ObvitorModule
{
	public abstract boolean startJob(String arguments, Object condition, CommandRecord commandRec, boolean hiredByName);

	public abstract void useTree(Tree tree, CommandRecord commandRec);
}
