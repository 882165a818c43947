package obvitor.tagd.tagdAnalysis;

/**
 * Whether a dialog was accepted, and the settings chosen in it.
 */
public abstract class DialogResults
{
	private boolean _accepted = false;

	public boolean isAccepted()
	{
		return _accepted;
	}

	public void setAccepted(boolean accepted)
	{
		_accepted = accepted;
	}

	public abstract Object getSettings();
}
