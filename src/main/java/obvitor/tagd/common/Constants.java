package obvitor.tagd.common;

import obvitor.tagd.tagdAnalysis.TagdAnalysisLib.AnalysisOperation;

/** ======================================================================== */
public class Constants
{
	//========================================================================
	/**
	 * Name of the tag attribute in the results file that holds the measure of an operation
	 */
	public static String OperationToAttributeName(AnalysisOperation op)
	{
		switch (op)
		{
			case GCContent:				return "gc";
			case MeltingTemperature:	return "tm";
			case FoldingPotential:		return "mfe";
			default:					return "entropy";
		}
	}
}
