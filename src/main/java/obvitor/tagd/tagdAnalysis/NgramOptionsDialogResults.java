package obvitor.tagd.tagdAnalysis;

/**
 * Acceptance flag only: whether the n-gram index is to be built.
 */
public class NgramOptionsDialogResults extends DialogResults
{
	public Object getSettings()
	{
		return null;
	}
}
