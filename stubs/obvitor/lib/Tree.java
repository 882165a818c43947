package obvitor.lib;

/**
 * Stand-in for the Obvitor host: a tree handed to a tree utility; see ObvitorTree.
 */
public interface Tree
{
}
