/*
 * Carries the operation chosen in the visualization dialog. getSettings and get_operation both
 * return it, and it is null until set_operation is called.
 */
package obvitor.tagd.tagdVisualization;

import obvitor.tagd.tagdAnalysis.DialogResults;
import obvitor.tagd.tagdAnalysis.TagdAnalysisLib.AnalysisOperation;

public class VisualizationOptionsDialogResults extends DialogResults
{
	public static enum VisualizationStatistic
	{
		GCContent, MeltingTemperature, InformationEntropy, FoldingPotential
	};

	public static enum VisualizationType
	{
		Histogram
	};

	private AnalysisOperation _operation;

	public Object getSettings()
	{
		return _operation;
	}
	
	public AnalysisOperation get_operation()
	{
		return _operation;
	}

	public void set_operation(AnalysisOperation op)
	{
		_operation = op;
	}

}
