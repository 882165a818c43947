/*
 * Holds parsed values with their minimum and maximum for histogram binning.
 */
package obvitor.tagd.tagdVisualization;

public class ChartData
{
	double[] values;
	double minValue;
	double maxValue;
}
