/*
 * Obvitor window that draws a HistogramDataset as a vertical histogram inside a ChartPanel.
 * DisplayWindow must run first: it stores the title that resetTitle applies, sizes the window,
 * builds the chart through CreateChart and shows it. The closeWindow command hides and disposes
 * the window, and every other command is passed to the superclass.
 */
package obvitor.tagd.tagdVisualization;

import java.awt.Color;
import java.awt.Dimension;

import obvitor.lib.CommandChecker;
import obvitor.lib.CommandRecord;
import obvitor.lib.ObvitorModule;
import obvitor.lib.ObvitorWindow;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.statistics.HistogramDataset;

/**
 * Obvitor window that shows a histogram chart of a prepared dataset.
 */
public class JFreeChartWindow extends ObvitorWindow
{
	public static final long serialVersionUID = 0;
	protected String _title;

	JFreeChartWindow(ObvitorModule ownerModule)
	{
		super(ownerModule, true);
	}

	public void DisplayWindow(String sTitle, HistogramDataset dataset)
	{
		this._title = sTitle;
	
		// create window
		setWindowSize(600, 400);
		setMinimalMenus(true);
		resetTitle();
		
		JFreeChart chart = CreateChart(dataset);
		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setBackground(Color.RED);
		chartPanel.setPreferredSize(new Dimension(500, 270));
		addToWindow(chartPanel);
		
		chartPanel.setVisible(true);
		
		this.setVisible(true);
		this.repaintAll();
	}
	
	protected JFreeChart CreateChart(HistogramDataset dataset)
	{      
		// The chart title is fixed here, not taken from _title. The null labels leave both axes
		// unnamed, and the three flags turn the legend on and tooltips and URLs off.
		JFreeChart chart = ChartFactory.createHistogram("tagd Histogram", null, null, dataset, PlotOrientation.VERTICAL, true, false, false);
        // Partial opacity lets bars of overlapping series show through each other.
        chart.getXYPlot().setForegroundAlpha(0.75f);
        return chart;
	}
	
	public void resetTitle()
	{
		setTitle(_title);
	}
	
	protected void CloseWindow()
	{
		this.hide();
		this.dispose();
	}
	
	public Object doCommand(String commandName, String arguments, CommandRecord commandRec, CommandChecker checker)
	{
		// Only closeWindow is handled here, and it returns null; every other command returns
		// whatever the superclass gives.
		if (checker.compare(ObvitorWindow.class, "Closes the window", null, commandName, "closeWindow"))
		{
			CloseWindow();
		}
		else
			return super.doCommand(commandName, arguments,commandRec, checker);
		
		return null;
	}
}
