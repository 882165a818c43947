package obvitor.lib;

/**
 * Stand-in for the Obvitor host: the taxa of the TAXA block, numbered from 0.
 */
public class Taxa
{
	private String[] _names;

	Taxa(String[] names)
	{
		_names = names;
	}

	public String getName(int i)
	{
		return _names[i];
	}

	public int getNumTaxa()
	{
		return _names.length;
	}

	/**
	 * The stand-in never edits taxa, so the version stays 0
	 */
	public int getVersionNumber()
	{
		return 0;
	}

	int whichTaxonNumber(String name)
	{
		for (int i = 0; i < _names.length; i++)
			if (_names[i].equalsIgnoreCase(name))
				return i;
		return -1;
	}
}
