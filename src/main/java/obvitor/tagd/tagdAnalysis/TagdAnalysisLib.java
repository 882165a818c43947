package obvitor.tagd.tagdAnalysis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import obvitor.tagd.common.Constants;
import obvitor.tagd.tagdExporter.tagdExportSaxHandler;
import obvitor.tagd.tagdLauncher.XMLPrettyPrinter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

import selneVex.EntropyLib;
import selneVex.FrequencyTable;

/** ======================================================================== */
/**
 * Measures of the tags in a branch's results file: GC content, melting temperature, folding
 * potential and n-gram entropy, written back into the file as attributes of each tag.
 */
public class TagdAnalysisLib
{
	public enum AnalysisOperation
	{
		GCContent, MeltingTemperature, FoldingPotential, Entropy
	};

	//------------------------------------------------------------------------
	/**
	 * Nearest-neighbour stacking free energies at 37 C (Turner 1999), in kcal/mol x 100, of the
	 * pair i-j stacked on the pair (j-1)-(i+1); rows and columns in the order of kPairs.
	 */
	private final static String kPairs = "CG GC GT TG AT TA";
	private final static int[][] kStackEnergies = {
		{ -240, -330, -210, -140, -210, -210 },
		{ -330, -340, -250, -150, -220, -240 },
		{ -210, -250,  130,  -50, -140, -130 },
		{ -140, -150,  -50,   30,  -60, -100 },
		{ -210, -220, -140,  -60, -110,  -90 },
		{ -210, -240, -130, -100,  -90, -130 } };
	private final static int kMinHairpinLoop = 3;

	//========================================================================
	/**
	 * Sets the attribute of each operation on every tag of the gzip XML results file, and writes
	 * the file back in the same layout
	 */
	public static void AnalyzeTagdResultsFile(String sResultsFilename, AnalysisOperation[] operations,
			FrequencyTable freqs, int nMin, int nMax) throws Exception
	{
		File resultsFile = new File(sResultsFilename);
		File tempFile = new File(sResultsFilename + ".tmp");
		try (InputStream is = new GZIPInputStream(new FileInputStream(resultsFile));
			 OutputStream os = new GZIPOutputStream(new FileOutputStream(tempFile)))
		{
			XMLPrettyPrinter printer = new XMLPrettyPrinter(os);
			tagdExportSaxHandler.SaxParserFactory().parse(is, new DefaultHandler() {
				public void startDocument() throws SAXException
				{
					printer.startDocument();
				}

				public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
				{
					AttributesImpl measured = new AttributesImpl(atts);
					for (AnalysisOperation op : qName.equalsIgnoreCase("tag") ? operations : new AnalysisOperation[0])
					{
						String sName = Constants.OperationToAttributeName(op);
						String sValue = String.valueOf(Measure(op, atts.getValue("seq"), freqs, nMin, nMax));
						if (measured.getIndex(sName) >= 0)
							measured.setValue(measured.getIndex(sName), sValue);
						else
							measured.addAttribute("", sName, sName, "CDATA", sValue);
					}
					printer.startElement(uri, localName, qName, measured);
				}

				public void endElement(String uri, String localName, String qName) throws SAXException
				{
					printer.endElement(uri, localName, qName);
				}

				public void endDocument() throws SAXException
				{
					printer.endDocument();
				}
			});
		}
		Files.move(tempFile.toPath(), resultsFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	//========================================================================
	public static double Measure(AnalysisOperation op, String sequence, FrequencyTable freqs, int nMin, int nMax)
	{
		switch (op)
		{
			case GCContent:				return (double) CountBases(sequence, "GC") / sequence.length();
			case MeltingTemperature:	return 2 * CountBases(sequence, "AT") + 4 * CountBases(sequence, "GC");	// Wallace rule
			case FoldingPotential:		return MinimumFreeEnergy(sequence);
			default:					return EntropyLib.ComputeEntropy(sequence, freqs, nMin, nMax);
		}
	}

	//------------------------------------------------------------------------
	private static int CountBases(String sequence, String bases)
	{
		int count = 0;
		for (char c : sequence.toUpperCase().toCharArray())
			if (bases.indexOf(c) >= 0)
				count++;
		return count;
	}

	//========================================================================
	/**
	 * Minimum free energy (kcal/mol, 0 or below) of the sequence folded on itself: dynamic
	 * programming over nested G-C, A-T and G-T pairs, where stacked pairs score their stacking
	 * energy and a hairpin holds at least kMinHairpinLoop unpaired bases
	 */
	public static double MinimumFreeEnergy(String sequence)
	{
		String s = sequence.toUpperCase().replace('U', 'T');
		int n = s.length();
		double[][] best = new double[n + 1][n + 1];		// best energy of i..j; 0 where nothing pairs
		double[][] closed = new double[n + 1][n + 1];	// best energy of i..j with i and j paired
		for (double[] row : closed)
			Arrays.fill(row, Double.POSITIVE_INFINITY);
		for (int len = kMinHairpinLoop + 2; len <= n; len++)
		{
			for (int i = 0, j = len - 1; j < n; i++, j++)
			{
				int outerPair = PairIndex(s, i, j);
				if (outerPair >= 0)
				{
					closed[i][j] = best[i + 1][j - 1];
					if (PairIndex(s, i + 1, j - 1) >= 0)
						closed[i][j] = Math.min(closed[i][j], closed[i + 1][j - 1]
								+ kStackEnergies[outerPair][PairIndex(s, j - 1, i + 1)] / 100.0);
				}
				best[i][j] = Math.min(Math.min(best[i + 1][j], best[i][j - 1]), closed[i][j]);
				for (int k = i + 1; k < j; k++)
					best[i][j] = Math.min(best[i][j], best[i][k] + best[k + 1][j]);
			}
		}
		return n == 0 ? 0 : best[0][n - 1];
	}

	//------------------------------------------------------------------------
	private static int PairIndex(String s, int i, int j)
	{
		int index = kPairs.indexOf("" + s.charAt(i) + s.charAt(j));
		return index < 0 ? -1 : index / 3;
	}
}
