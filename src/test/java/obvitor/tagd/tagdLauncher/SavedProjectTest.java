/*
 * Runs modules on the example project through HostRun, then reopens the saved NEXUS file with only
 * TreesManager and tagdLauncher hired. It checks what the TAGD and TAGD RESULTS blocks give back:
 * a taxon's sequence file, the results file and operations per tree-and-branch key, the n-gram
 * index, and the branch colour. A second test checks the alerts for a malformed link entry and for
 * a missing sequence file.
 */
package obvitor.tagd.tagdLauncher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvitor.lib.ColorDistribution;
import obvitor.lib.NameReference;
import obvitor.lib.ObvitorProject;
import obvitor.lib.TreeVector;
import obvitor.lib.duties.TreesManager;
import obvitor.tagd.HostRun;
import obvitor.tagd.tagdAnalysis.TagdAnalysisLib.AnalysisOperation;

/**
 * The TAGD and TAGD RESULTS blocks of a saved project, as the host reads them back
 */
public class SavedProjectTest
{
	@TempDir
	File dir;

	/**
	 * Hires in the same order as TagdExample.Run, tree manager before launcher, then reads.
	 */
	static ObvitorProject Open(File nex) throws Exception
	{
		ObvitorProject proj = new ObvitorProject(nex.getPath());
		proj.hire(new TreesManager());
		proj.hire(new tagdLauncher());
		proj.read();
		return proj;
	}

	@Test
	public void reopensWithLinksResultsAnalysesAndColours() throws Exception
	{
		// a tree name that holds the key's separator
		File nex = HostRun.Project(dir, Files.readString(new File("example/tagd.nex").toPath()).replace("tree1", "my_tree"));
		HostRun.Run(nex, 1, 2, "");
		// Ticks GC content and entropy only, then accepts building the n-gram index; the
		// operations expected below keep that order.
		HostRun.Run(nex, 2, 2, "y\nn\nn\ny\n\n\n");

		ObvitorProject proj = Open(nex);
		assertEquals("example/seq/a.fa", ((TagdBlock) proj.getNexusBlocks("TAGD")[0]).TaxonLabelToFilename("a"));
		TagdResultsBlock results = (TagdResultsBlock) proj.getNexusBlocks("TAGD RESULTS")[0];
		// The key is the upper-cased tree name, an underscore and the branch ("my_tree", 2 gives
		// "MY_TREE_2"), while the file name keeps the case given.
		assertEquals(new File(dir, "my_tree-branch2.xml.gz").getPath(), results.GetResultsFilenameForTreeAndBranch("MY_TREE_2"));
		assertEquals(List.of(AnalysisOperation.GCContent, AnalysisOperation.Entropy), results.GetOperationsForTreeAndBranch("MY_TREE_2"));
		assertEquals(new File(dir, "ngram.idx").getPath(), results.getNgramIndexFilename());
		long[] colors = ((TreeVector) proj.getTreeBlockVector().elementAt(0)).getTree(0).getWhichAssociatedLong(NameReference.getNameReference("color"));
		// Orange is the colour the launcher run left on branch 2, and it survives the save and
		// reopen.
		assertEquals(ColorDistribution.getStandardColorNumber("Orange"), colors[2]);
	}

	@Test
	public void alertsMalformedLinkAndMissingFile() throws Exception
	{
		String text = Files.readString(new File("example/tagd.nex").toPath());
		// Dropping the "=" after A makes the first LINK_FILE entry malformed; the alert counts
		// entries from 0.
		File nex = HostRun.Project(dir, text.replace("LINK_FILE A = ", "LINK_FILE A "));
		String printed = HostRun.Run(nex, 1, 2, "");
		assertTrue(printed.contains("ALERT: Exception caught while reading tagd portion of input file: java.lang.Exception: tagd error: Invalid TAGD block: LINK_FILE entry 0 is malformed"));

		// Rewrites the same tagd.nex, so nex now holds the changed text.
		HostRun.Project(dir, text.replace("example/seq/a.fa", "example/seq/missing.fa"));
		assertTrue(HostRun.Run(nex, 1, 2, "").contains("example/seq/missing.fa;' does not exist"));
	}
}
