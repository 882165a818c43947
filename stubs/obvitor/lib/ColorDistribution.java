package obvitor.lib;

/**
 * Stand-in for the Obvitor host: the standard colours. A branch's colour value is an index in
 * standardColorNames; 0, black, is the colour of a branch that has none set.
 */
public class ColorDistribution
{
	public static final String[] standardColorNames = { "Black", "White", "Gray", "Red", "Orange", "Yellow", "Green", "Blue", "Purple" };

	public static long getStandardColorNumber(String name)
	{
		for (int i = 0; i < standardColorNames.length; i++)
			if (standardColorNames[i].equalsIgnoreCase(name))
				return i;
		return 0;
	}
}
