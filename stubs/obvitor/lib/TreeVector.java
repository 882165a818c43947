package obvitor.lib;

/**
 * Stand-in for the Obvitor host: the trees of one TREES block.
 */
public class TreeVector extends ListableVector
{
	private static final long serialVersionUID = 1L;

	public ObvitorTree getTree(int i)
	{
		return (ObvitorTree) elementAt(i);
	}
}
