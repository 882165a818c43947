package obvitor.lib;

/**
 * Stand-in for the Obvitor host: a check box, or one button of RadioButtons.
 */
public class Checkbox
{
	String label;
	boolean state;

	Checkbox(String label, boolean state)
	{
		this.label = label;
		this.state = state;
	}

	public String getLabel()
	{
		return label;
	}

	public boolean getState()
	{
		return state;
	}
}
