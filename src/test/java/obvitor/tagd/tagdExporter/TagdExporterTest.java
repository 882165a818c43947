/*
 * Runs the launcher and the analysis on branch 2, then exports with GC, melting temperature and
 * folding potential ranges. It then rebuilds, from the tags in the results file, the FASTA lines
 * the exporter should have written, and compares them line for line. Last, it checks that an empty
 * file name writes nothing.
 */
package obvitor.tagd.tagdExporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import obvitor.tagd.HostRun;

/**
 * Tagd-4 :: Filter and Export Tags
 */
public class TagdExporterTest
{
	@TempDir
	File dir;

	@Test
	public void exportsTagsInsideRanges() throws Exception
	{
		File nex = HostRun.Project(dir, null);
		HostRun.Run(nex, 1, 2, "");
		// Entropy is left unticked, so tags have no entropy attribute and the expected header
		// holds the literal "null" between tm and mfe.
		HostRun.Run(nex, 2, 2, "y\ny\ny\nn\n\n");

		// file name, Tm 30.5 to 50, GC from 0.5, MFE up to -1, no entropy bounds, OK
		File fasta = new File(dir, "tags.fa");
		HostRun.Run(nex, 4, 2, fasta.getPath() + "\n30.5\n50\n0.5\n\n\n-1\n\n\n\n");

		List<String> expected = new ArrayList<String>();
		for (Element tag : HostRun.Tags(new File(dir, "tree1-branch2.xml.gz")))
		{
			double tm = Double.parseDouble(tag.getAttribute("tm"));
			// All bounds are inclusive; the ends left empty in the answers are open.
			if (tm >= 30.5 && tm <= 50 && Double.parseDouble(tag.getAttribute("gc")) >= 0.5 && Double.parseDouble(tag.getAttribute("mfe")) <= -1)
			{
				expected.add(">" + tag.getAttribute("loc") + "|" + tag.getAttribute("gc") + "|" + tag.getAttribute("tm") + "|null|" + tag.getAttribute("mfe"));
				expected.add(tag.getAttribute("seq"));
			}
		}
		// Keeps the comparison from passing when no tag falls inside the ranges.
		assertFalse(expected.isEmpty());
		assertEquals(expected, Files.readAllLines(fasta.toPath()));

		// an empty file name cancels
		fasta.delete();
		HostRun.Run(nex, 4, 2, "\n30\n\n\n\n\n\n\n\n\n");
		assertFalse(fasta.exists());
		// Only the project and the results file remain, so the cancelled export created no file.
		assertEquals(List.of("tagd.nex", "tree1-branch2.xml.gz"), List.of(dir.list()).stream().sorted().toList());
	}
}
