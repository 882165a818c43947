/*
 * Checks that the visualization module alerts on a branch with no analysis, and that after GC
 * content and melting temperature are measured, it charts the second of them. It finds the
 * histogram window by its title, takes the dataset from the chart panel, and checks for 100 bins
 * whose counts add up to the number of tags.
 */
package obvitor.tagd.tagdVisualization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.IntervalXYDataset;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvitor.tagd.HostRun;

/**
 * Tagd-3 :: Visualize Extracted Tags (needs a display: run under xvfb-run)
 */
public class TagdVisualizationTest
{
	@TempDir
	File dir;

	@Test
	public void chartsChosenMeasureOfBranch() throws Exception
	{
		File nex = HostRun.Project(dir, null);
		HostRun.Run(nex, 1, 2, "");
		assertTrue(HostRun.Run(nex, 3, 2, "").contains("ALERT: tagd error: Please select a branch on which tagd analysis operation(s) have been performed"));

		// GC content and melting temperature; then the second of them
		HostRun.Run(nex, 2, 2, "y\ny\nn\nn\n\n");
		// The answer "2" picks melting temperature, the second of the measures analysed.
		HostRun.Run(nex, 3, 2, "2\n\n");

		JFrame window = null;
		for (Frame frame : Frame.getFrames())
			if (frame.isVisible() && frame.getTitle().equals("tagd Histogram for MeltingTemperature"))
				window = (JFrame) frame;
		// window stays null if no visible frame has this title, and this line then throws.
		IntervalXYDataset histogram = (IntervalXYDataset) ((ChartPanel) window.getContentPane().getComponent(0)).getChart().getXYPlot().getDataset();
		window.dispose();

		assertEquals("tm", histogram.getSeriesKey(0));
		assertEquals(100, histogram.getItemCount(0));
		double count = 0;
		for (int i = 0; i < 100; i++)
			count += histogram.getYValue(0, i);
		// The bin heights sum to the tag count, so each tag is counted in exactly one bin.
		assertEquals(HostRun.Tags(new File(dir, "tree1-branch2.xml.gz")).size(), count, 1e-9);
	}
}
