/*
 * Tree utility that charts, as a histogram, one analysis result recorded for the selected branch
 * of a tree. useTree checks the selection and loads the TAGD RESULTS Nexus block, caching it after
 * the first success. It builds a tree-and-branch key, asks the user which recorded operation to
 * show, then parses that branch's gzipped XML results file and opens a JFrame with the chart. The
 * key is kept in _selectedTreeAndBranch, so GetTargetBranchResultsFilename must run before the
 * later lookups. Failures while reading or drawing are reported through alert rather than thrown.
 */
package obvitor.tagd.tagdVisualization;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import javax.swing.JFrame;
import javax.xml.parsers.SAXParser;

import obvitor.lib.CommandChecker;
import obvitor.lib.CommandRecord;
import obvitor.lib.ObvitorTree;
import obvitor.lib.NexusBlock;
import obvitor.lib.Tree;
import obvitor.lib.duties.TreeUtility;
import obvitor.tagd.common.Constants;
import obvitor.tagd.tagdAnalysis.TagdAnalysisLib.AnalysisOperation;
import obvitor.tagd.tagdExporter.tagdExportSaxHandler;
import obvitor.tagd.tagdLauncher.TagdBlock;
import obvitor.tagd.tagdLauncher.TagdResultsBlock;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.statistics.HistogramDataset;

public class tagdVisualization extends TreeUtility
{
	/**
	 * The span from the minimum to the maximum value is split into this many equal bins; for
	 * example, values from 0.3 to 0.7 give bins 0.004 wide.
	 */
	protected final int NUM_HISTOGRAM_BINS = 100;
	/**
	 * Key used for every lookup in the results block, set by GetTargetBranchResultsFilename.
	 */
	protected String _selectedTreeAndBranch;
	protected TagdBlock _tagdBlock;
	/**
	 * Loaded once and reused by every later call to useTree.
	 */
	protected TagdResultsBlock _tagdResultBlock;

	public Object doCommand(String commandName, String arguments, CommandRecord commandRec, CommandChecker checker)
	{	
		return super.doCommand(commandName, arguments, commandRec, checker);
	}

	public String getName()
	{
		return "Tagd-3 :: Visualize Extracted Tags";
	}

	/**
	 * Nothing to set up, so the job is always accepted.
	 */
	public boolean startJob(String arguments, Object condition, CommandRecord commandRec, boolean hiredByName){
		return true;		
	}

	public void useTree(Tree tree, CommandRecord commandRec) {
		ObvitorTree mesqtree = (ObvitorTree)tree;

		// get selected branch
		int iSelectedItem =mesqtree.getFirstSelected( mesqtree.getRoot());

		if(iSelectedItem < 0){
			alert("tagd error: Please select a branch for which tagd has extracted discriminating tags");
			return;
		}

		// Null means either that no results block exists or that no results file is recorded for
		// this branch; both end the command.
		String sBranchResultsFilename = GetTargetBranchResultsFilename(mesqtree, iSelectedItem);
		if(sBranchResultsFilename == null){
			alert("tagd error: Please select a branch for which tagd has extracted discriminating tags");
			return;
		}

		// Relies on the key stored by the call above.
		ArrayList<AnalysisOperation> ops = _tagdResultBlock.GetOperationsForTreeAndBranch(_selectedTreeAndBranch);

		// no analysis has been performed on this branch, so there is nothing to visualize
		if(ops ==null || ops.size() == 0){
			alert("tagd error: Please select a branch on which tagd analysis operation(s) have been performed");
			return;
		}

		// user chose tree and branch for which analytics have been performed, so get which analytics to visualize
		VisualizationOptionsDialogResults optionsResults = DoOptionsDialog(ops);

		// create visualization as specified by user and the results data
		if (optionsResults.isAccepted())
		{
			// Runs only when the dialog was accepted, so cancelling shows nothing.
			VisualizeAnalysisResult(optionsResults.get_operation(), _tagdResultBlock.GetResultsFilenameForTreeAndBranch(_selectedTreeAndBranch));
		}	


	}


	private VisualizationOptionsDialogResults DoOptionsDialog(ArrayList<AnalysisOperation> ops)
	{
		return UI.VisualizationOptionsDialog(containerOfModule(), ops);
	}

	protected String GetTargetBranchResultsFilename(ObvitorTree mesqtree, int iSelectedItem)
	{
		String sBranchResultsFilename = null;

		if (LoadTagdResultsNexusBlock())
		{
			// For example, a tree named "Tree1" with node 5 selected gives the key "TREE1_5".
			_selectedTreeAndBranch = mesqtree.getName().toUpperCase() + "_" + iSelectedItem;          
			sBranchResultsFilename = _tagdResultBlock.GetResultsFilenameForTreeAndBranch(_selectedTreeAndBranch);
		}

		return sBranchResultsFilename;
	}

	protected boolean LoadTagdResultsNexusBlock()
	{
		boolean bBlockExists = false;
		// A cached block skips the project search.
		if (_tagdResultBlock != null )
		{
			bBlockExists = true;
		}
		else
		{
			NexusBlock[] nexusBlocks = getProject().getNexusBlocks("TAGD RESULTS");
			// Exactly one block must exist; finding none or several is treated as absent and
			// raises an alert.
			if (nexusBlocks == null || nexusBlocks.length != 1)
			{
				alert("There are no branches in the current project on which Tagd has been executed. "
						+ "Please run Tagd before attempting to launch the analysis step.");
			} else
			{
				_tagdResultBlock = (TagdResultsBlock)nexusBlocks[0];

				bBlockExists = true;
			} 
		}

		return bBlockExists;
	}

	protected void VisualizeAnalysisResult(AnalysisOperation op, String sBranchResultsFilename)
	{
		try 
		{
			// gather data and create visualization
			ChartData chartData = GatherChartData(op, sBranchResultsFilename); 

			// create visualization as specified by user and the results data
			DisplayChart(op, chartData);

		} catch (Exception ex)
		{
			alert("tagd: error encountered preparing analysis chart: " + ex.toString());
		}
	}

	/**
	 * Decompresses the file with gzip and streams it through a SAX handler that collects op's
	 * attribute value from each tag element.
	 */
	protected ChartData GatherChartData(AnalysisOperation op, String sBranchResultsFilename) throws Exception
	{
		InputStream is = null;
		GZIPInputStream gzIn = null;
		try 
		{
			SAXParser parser = tagdExportSaxHandler.SaxParserFactory();
			is = new FileInputStream(new File(sBranchResultsFilename));
			gzIn = new GZIPInputStream(is);
			tagdVisualizationSaxHandler handler = new tagdVisualizationSaxHandler(op);
			parser.parse(gzIn, handler);
			return handler.GetChartData();
		} 
		catch (Exception ex)
		{
			// Any failure, such as a missing file or a non-numeric attribute, is rewrapped with
			// its cause; VisualizeAnalysisResult turns it into an alert.
			throw new Exception("tagd error: An error was encountered gathering data to produce the chart", ex);
		}
		finally
		{
			// Close errors are swallowed so they cannot replace the returned data or the exception
			// already thrown.
			try
			{
				if (gzIn != null)
					gzIn.close();
				if (is != null)
					is.close();
			} catch (Exception ex)
			{
			}
		}
	}

	protected void DisplayChart(AnalysisOperation op,  ChartData chartData) throws Exception
	{
		String frameTitle = "tagd Histogram for " + op.toString();
		String chartTitle = op.toString();
		
		HistogramDataset dataset = new HistogramDataset();
		// The series is keyed by op's attribute name, and its bins run from the collected minimum
		// to the maximum.
		dataset.addSeries(Constants.OperationToAttributeName(op), chartData.values, NUM_HISTOGRAM_BINS, chartData.minValue, chartData.maxValue);
		JFreeChart chart = CreateChart(chartTitle, dataset);
		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(500, 270));
		chartPanel.setVisible(true);
		
		JFrame.setDefaultLookAndFeelDecorated(false);
		JFrame frame = new JFrame(frameTitle);
		// Closing the frame disposes only this chart window, not the host application.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(chartPanel);
		frame.pack();
		frame.setVisible(true);
	}
	
	protected JFreeChart CreateChart(String title, HistogramDataset dataset)
	{      
		// Same settings as JFreeChartWindow's chart, but titled with the operation name.
		JFreeChart chart = ChartFactory.createHistogram(title, null, null, dataset, PlotOrientation.VERTICAL, true, false, false);
        chart.getXYPlot().setForegroundAlpha(0.75f);
        return chart;
	}
	

}
