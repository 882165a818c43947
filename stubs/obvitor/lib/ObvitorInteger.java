package obvitor.lib;

/**
 * Stand-in for the Obvitor host: an integer a dialog sets (0 when OK is pressed).
 */
public class ObvitorInteger
{
	private int _value;

	public ObvitorInteger(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	public void setValue(int value)
	{
		_value = value;
	}
}
