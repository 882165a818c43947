/*
 * Filters the tags in one branch's tagd results file by range and exports the matches as a FASTA
 * file. It reuses the branch lookup inherited from tagdAnalysis, then collects a filename and
 * bounds from a dialog. Finally it streams the gzip-compressed results file through
 * tagdExportSaxHandler. The bounds live in fields and a blank dialog field leaves the previous
 * value in place, so limits entered in one run carry over to later runs of the same module.
 */
package obvitor.tagd.tagdExporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;

import obvitor.lib.CommandRecord;
import obvitor.lib.ExtensibleDialog;
import obvitor.lib.ObvitorInteger;
import obvitor.lib.ObvitorTree;
import obvitor.lib.SingleLineTextField;
import obvitor.lib.Tree;
import obvitor.tagd.tagdAnalysis.tagdAnalysis;

/**
 * tagdExporter allows individual tags from results file to be exported to FASTA
 * format based on input ranges of various criteria (melting temp, GC content,
 * etc).
 */
public class tagdExporter extends tagdAnalysis {
	private String _exportFilename;
	/**
	 * Melting temperature bounds are parsed as doubles, like the others, so input such as "55.5"
	 * is taken.
	 */
	private double _tmMin = Integer.MIN_VALUE;
	private double _tmMax = Integer.MAX_VALUE;
	/**
	 * Very wide defaults leave a criterion effectively unbounded until the user enters a limit.
	 */
	private double _gcMin = -1e99;
	private double _gcMax = Double.MAX_VALUE;
	private double _MfeMin = -1e99;
	private double _MfeMax = Double.MAX_VALUE;
	private double _infoContentMin = -1e99;
	private double _infoContentMax = Double.MAX_VALUE;

	@Override
	public void useTree(Tree tree, CommandRecord commandRec) {
		ObvitorTree mesqtree = (ObvitorTree) tree;
		int iSelectedItem = mesqtree.getFirstSelected(mesqtree.getRoot());
		if (iSelectedItem < 0) {
			alert("tagd error: Please select a branch for which tagd has extracted discriminating tags");
			return;
		}
		String sBranchResultsFilename = null;
		if ((sBranchResultsFilename = GetTargetBranchResultsFilename(mesqtree,
				iSelectedItem)) != null) {
			if (getExportOptions())
				FilterAndExportTagsToFASTA(sBranchResultsFilename);
		} else {
			alert("tagd error: Please select a branch for which tagd has extracted discriminating tags");
		}
	}

	/**
	 * Returns true only when button 0 is pressed and a non-empty filename is given; an empty
	 * filename counts as cancel. A non-numeric bound throws NumberFormatException out of this
	 * method.
	 */
	protected boolean getExportOptions() {
		boolean retval = false;
		ObvitorInteger buttonPressed = new ObvitorInteger(1);
		ExtensibleDialog dialog = new ExtensibleDialog(containerOfModule(),
				"Tagd Export Options", buttonPressed);
		SingleLineTextField staFilename = dialog.addTextField(
				"Export filename: ", "", 30);
		
		SingleLineTextField ifTmMin = dialog.addTextField(
				"Melting Temp. Min: ", "", 4);
		SingleLineTextField ifTmMax = dialog.addTextField(
				"Melting Temp. Max: ", "", 4);

		SingleLineTextField ifGcMin = dialog.addTextField("GC Content Min: ",
				"", 4);
		SingleLineTextField ifGcMax = dialog.addTextField("GC Content Max: ",
				"", 4);

		SingleLineTextField ifMfeMin = dialog.addTextField(
				"Folding Potential (MFE) Min: ", "", 4);
		SingleLineTextField ifMfeMax = dialog.addTextField(
				"Folding Potential (MFE) Max: ", "", 4);

		SingleLineTextField ifInfoContentMin = dialog.addTextField(
				"Info Entropy Min: ", "", 4);
		SingleLineTextField ifInfoContentMax = dialog.addTextField(
				"Info Entropy Max: ", "", 4);

		dialog.completeAndShowDialog(true);
		if (buttonPressed.getValue() == 0 && staFilename.getText().length() > 0) {
			_exportFilename = staFilename.getText();

			if (ifTmMin.getText().length() > 0)
				_tmMin = Double.parseDouble(ifTmMin.getText());
			if (ifTmMax.getText().length() > 0)
				_tmMax = Double.parseDouble(ifTmMax.getText());

			if (ifGcMin.getText().length() > 0)
				_gcMin = Double.parseDouble(ifGcMin.getText());
			if (ifGcMax.getText().length() > 0)
				_gcMax = Double.parseDouble(ifGcMax.getText());

			if (ifMfeMin.getText().length() > 0)
				_MfeMin = Double.parseDouble(ifMfeMin.getText());
			if (ifMfeMax.getText().length() > 0)
				_MfeMax = Double.parseDouble(ifMfeMax.getText());

			if (ifInfoContentMin.getText().length() > 0)
				_infoContentMin = Double.parseDouble(ifInfoContentMin.getText());
			if (ifInfoContentMax.getText().length() > 0)
				_infoContentMax = Double.parseDouble(ifInfoContentMax.getText());

			retval = true;
		}
		dialog.dispose();
		return retval;
	}

	/**
	 * The results file is read as gzip, so a plain file fails with an exception that is reported
	 * in an alert. The success alert appears only after the parse has returned. Errors while
	 * closing the streams in finally are ignored.
	 */
	protected void FilterAndExportTagsToFASTA(String sBranchResultsFilename) {
		File fInput = null;
		File fOutput = null;
		InputStream is = null;
		OutputStream os = null;
		GZIPInputStream gzIn = null;

		try {
			SAXParser parser = tagdExportSaxHandler.SaxParserFactory();
			fInput = new File(sBranchResultsFilename);
			is = new FileInputStream(fInput);
			gzIn = new GZIPInputStream(is);
			fOutput = new File(_exportFilename);
			os = new FileOutputStream(fOutput);

			parser.parse(gzIn, new tagdExportSaxHandler(os, _tmMin, _tmMax,
					_gcMin, _gcMax, _MfeMin, _MfeMax, _infoContentMin,
					_infoContentMax));
			alert("Tags were successfully exported to " + _exportFilename);
		} catch (Exception ex) {
			alert("tagd error: An error was encountered exporting the tags to a FASTA file: "
					+ ex.toString());
		} finally {
			try {
				if (gzIn != null)
					gzIn.close();
				if (is != null)
					is.close();
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public String getName() {
		return "Tagd-4 :: Filter and Export Tags";
	}
}
