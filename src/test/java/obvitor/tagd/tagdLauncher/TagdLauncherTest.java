/*
 * Runs the launcher on branch 2 of the example project and checks every extracted tag against the
 * four sequence files. A tag must occur in A and B, in neither C nor D, and in A at its loc
 * offset. Raw output is also fed straight through TagdRawFileToTagdXmlFilterStream. A second test
 * checks the alerts for no branch, node 1, an unmapped taxon and an unreadable sequence file.
 */
package obvitor.tagd.tagdLauncher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import obvitor.tagd.HostRun;

/**
 * Tagd-1 :: Extract Discriminating Tags, and the alerts it gives instead
 */
public class TagdLauncherTest
{
	@TempDir
	File dir;

	static String Sequence(String name) throws Exception
	{
		return String.join("", Files.readAllLines(new File("example/seq/" + name + ".fa").toPath()).subList(1, 4));
	}

	@Test
	public void extractsTagsOfSelectedBranch() throws Exception
	{
		File nex = HostRun.Project(dir, null);
		String printed = HostRun.Run(nex, 1, 2, "");

		File results = new File(dir, "tree1-branch2.xml.gz");
		List<Element> tags = HostRun.Tags(results);
		assertFalse(tags.isEmpty());
		String a = Sequence("a"), b = Sequence("b"), c = Sequence("c"), d = Sequence("d");
		for (Element tag : tags)
		{
			String seq = tag.getAttribute("seq");
			assertTrue(a.contains(seq) && b.contains(seq), seq);
			assertFalse(c.contains(seq) || d.contains(seq), seq);
			// loc is a 0-based offset into A's joined sequence: the text from loc must begin with
			// seq.
			assertEquals(seq, a.substring(Integer.parseInt(tag.getAttribute("loc"))).substring(0, seq.length()));
		}
		assertTrue(Files.readString(nex.toPath()).contains("LINK_FILE TREE1_2 = " + results.getPath() + ";"));
		assertTrue(printed.contains("Branch 2 is coloured Orange"));

		// a last line with no line end still gives its tags
		File unended = new File(dir, "unended.xml.gz");
		// Resources close in reverse order, so the filter closes before the gzip stream, and the
		// last, unended line has to be written then.
		try (GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(unended));
			 TagdRawFileToTagdXmlFilterStream filter = new TagdRawFileToTagdXmlFilterStream(gz))
		{
			filter.write("1 (2, 3, 4) GTA".getBytes());
		}
		assertEquals(List.of("GT", "GTA"), HostRun.Tags(unended).stream().map(tag -> tag.getAttribute("seq")).toList());
	}

	@Test
	public void alertsInsteadOfRunning() throws Exception
	{
		String text = Files.readString(new File("example/tagd.nex").toPath());
		File nex = HostRun.Project(dir, text);
		assertTrue(HostRun.Run(nex, 1, 0, "").contains("ALERT: tagd error: Please select a branch"));
		assertTrue(HostRun.Run(nex, 1, 1, "").contains("ALERT: tagd error: Invalid branch selection"));

		// The replaced text includes the tab and line end, so it must match the file's layout
		// exactly for D's entry to vanish.
		HostRun.Project(dir, text.replace("\tLINK_FILE D = example/seq/d.fa;\n", ""));
		assertTrue(HostRun.Run(nex, 1, 2, "").contains("Taxon label 'D' does not have a filename mapping"));

		// tagd cannot read a folder as a sequence file
		HostRun.Project(dir, text.replace("example/seq/d.fa", "example/seq"));
		// With D pointing at a folder the external run fails, so no colour is printed.
		String printed = HostRun.Run(nex, 1, 2, "");
		assertTrue(printed.contains("ALERT: tagd: processing completed in error"));
		assertFalse(printed.contains("coloured"));
		// No results key may be saved for a failed run.
		assertFalse(Files.readString(nex.toPath()).contains("TAGD_RESULTS"));
	}
}
