package obvitor.lib;

/**
 * Stand-in for the Obvitor host: the name of a value associated with a tree's nodes.
 */
public class NameReference
{
	private String _name;

	private NameReference(String name)
	{
		_name = name;
	}

	public static NameReference getNameReference(String name)
	{
		return new NameReference(name);
	}

	public String getName()
	{
		return _name;
	}
}
