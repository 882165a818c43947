package obvitor.tagd.tagdAnalysis;

import obvitor.tagd.tagdAnalysis.TagdAnalysisLib.AnalysisOperation;

/**
 * Acceptance flag plus the operations chosen.
 */
public class AnalysisOptionsDialogResults extends DialogResults
{
	private AnalysisOperation[] _operations = new AnalysisOperation[0];

	/**
	 * The AnalysisOperation[] chosen
	 */
	public Object getSettings()
	{
		return _operations;
	}

	public void setOperations(AnalysisOperation[] operations)
	{
		_operations = operations;
	}
}
