package obvitor.tagd.tagdAnalysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import obvitor.tagd.HostRun;
import obvitor.tagd.tagdAnalysis.TagdAnalysisLib.AnalysisOperation;

/**
 * Tagd-2 :: Analyze Extracted Tags, and the measures it writes
 */
public class TagdAnalysisTest
{
	@TempDir
	File dir;

	@Test
	public void measuresEveryTagOfBranch() throws Exception
	{
		File nex = HostRun.Project(dir, null);
		HostRun.Run(nex, 1, 2, "");
		// all four check boxes, OK, then OK to build the n-gram index
		String printed = HostRun.Run(nex, 2, 2, "y\ny\ny\ny\n\n\n");

		assertTrue(printed.contains("ALERT: Tagd Analysis operations were successfully applied to branch TREE1_2"));
		assertTrue(new File(dir, "ngram.idx").exists());
		assertTrue(Files.readString(nex.toPath()).contains("NGRAMINDEX = " + new File(dir, "ngram.idx").getPath() + ";"));
		for (Element tag : HostRun.Tags(new File(dir, "tree1-branch2.xml.gz")))
			for (String attribute : new String[] { "seq", "loc", "gc", "tm", "mfe", "entropy" })
				assertFalse(tag.getAttribute(attribute).isEmpty(), attribute);

		// the stored index is loaded, not asked for again
		printed = HostRun.Run(nex, 2, 2, "n\nn\nn\ny\n\n");
		assertFalse(printed.contains("n-gram Index"));
		assertTrue(printed.contains("ALERT: Tagd Analysis operations were successfully applied"));

		// a results file that cannot be read is alerted, not reported as analysed
		Files.writeString(new File(dir, "tree1-branch2.xml.gz").toPath(), "not gzip");
		printed = HostRun.Run(nex, 2, 2, "y\nn\nn\nn\n\n");
		assertTrue(printed.contains("ALERT: tagd error: Exception was encountered while analyzing the results file"));
		assertFalse(printed.contains("successfully"));
	}

	@Test
	public void measuresFollowTheirRules()
	{
		assertEquals(0.5, TagdAnalysisLib.Measure(AnalysisOperation.GCContent, "GGCATA", null, 2, 8), 1e-9);
		assertEquals(18.0, TagdAnalysisLib.Measure(AnalysisOperation.MeltingTemperature, "GGCATA", null, 2, 8), 1e-9);
		// four G-C pairs closing a loop of four: three GG/CC stacks
		assertEquals(-9.9, TagdAnalysisLib.MinimumFreeEnergy("GGGGAAAACCCC"), 1e-9);
		// the same pairs with a loop of two cannot close a hairpin
		assertEquals(-6.6, TagdAnalysisLib.MinimumFreeEnergy("GGGGAACCCC"), 1e-9);
		assertEquals(0.0, TagdAnalysisLib.MinimumFreeEnergy("AAAAAAAAAA"), 1e-9);
	}
}
