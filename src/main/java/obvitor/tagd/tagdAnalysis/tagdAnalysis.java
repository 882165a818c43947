/*
 * Applies analysis measures chosen by the user to the tagd results file of one selected tree
 * branch, then records those measures on the branch. useTree finds the branch's results file
 * through GetTargetBranchResultsFilename and shows the options dialog. When Entropy is chosen,
 * CheckNgramIndex loads or builds an n-gram frequency table. PerformAnalysis then rewrites the
 * file and UpdateBranchOperations merges the operations into the results block. The TAGD RESULTS
 * block, the TAGD block and the tree/branch key are cached in fields and shared by these steps, so
 * GetTargetBranchResultsFilename must run before the steps that read _selectedTreeAndBranch.
 */
package obvitor.tagd.tagdAnalysis;

import java.io.File;
import java.io.FileInputStream;

import obvitor.lib.CommandChecker;
import obvitor.lib.CommandRecord;
import obvitor.lib.ObvitorTree;
import obvitor.lib.NexusBlock;
import obvitor.lib.Tree;
import obvitor.lib.duties.TreeUtility;
import obvitor.tagd.tagdLauncher.TagdBlock;
import obvitor.tagd.tagdLauncher.TagdResultsBlock;

import selneVex.FrequencyTable;
import selneVex.NgramExtractor;

/**
 * tagd utility module for analyzing tags marked for a specific branch and
 * writing new measures of these tags to the results file for the node (ngram
 * index, melting temperature, rna folding potential, etc).
 */
public class tagdAnalysis extends TreeUtility {
	/**
	 * One n-gram length range, 2 to 8, is used both to build the index and by the analysis, so the
	 * two always agree.
	 */
	private final int kNgramLenMin = 2;
	private final int kNgramLenMax = 8;

	/**
	 * Key of the form upper-cased tree name, "_" and node number; a tree named "tree1" with node
	 * 12 selected gives "TREE1_12".
	 */
	protected String _selectedTreeAndBranch;
	protected TagdBlock _tagdBlock;
	protected TagdResultsBlock _tagdResultBlock;
	/**
	 * Set only when Entropy is requested; otherwise PerformAnalysis passes whatever it holds,
	 * which is null if no index was loaded or built earlier.
	 */
	protected FrequencyTable _ngramFreqTable;

	@Override
	public Object doCommand(String commandName, String arguments,
			CommandRecord commandRec, CommandChecker checker) {
		return super.doCommand(commandName, arguments, commandRec, checker);
	}

	public String getName() {
		return "Tagd-2 :: Analyze Extracted Tags";
	}

	public boolean startJob(String arguments, Object condition,
			CommandRecord commandRec, boolean hiredByName) {
		return true;
	}

	public void useTree(Tree tree, CommandRecord commandRec) {
		ObvitorTree mesqtree = (ObvitorTree) tree;
		// A negative result means no node is selected, and the method stops before any dialog is
		// shown.
		int iSelectedItem = mesqtree.getFirstSelected(mesqtree.getRoot());
		if (iSelectedItem < 0) {
			alert("tagd error: Please select a branch for which tagd has extracted discriminating tags");
			return;
		}
		String sBranchResultsFilename = null;
		if ((sBranchResultsFilename = GetTargetBranchResultsFilename(mesqtree,
				iSelectedItem)) != null) {
			AnalysisOptionsDialogResults optionsResults = DoOptionsDialog();
			if (optionsResults.isAccepted()) {
				TagdAnalysisLib.AnalysisOperation[] operations = (TagdAnalysisLib.AnalysisOperation[]) optionsResults
						.getSettings();
				if (CheckNgramIndex(operations)
						&& PerformAnalysis(sBranchResultsFilename, operations)) {
					// Runs only once PerformAnalysis has succeeded, so the branch records the
					// operations just applied.
					UpdateBranchOperations(operations);
					alert("Tagd Analysis operations were successfully applied to branch "
							+ _selectedTreeAndBranch
							+ " and written to file "
							+ sBranchResultsFilename);
				}
			}
		} else {
			alert("tagd error: Please select a branch for which tagd has extracted discriminating tags");
		}
	}

	/**
	 * Returns true at once when Entropy is not among the operations. Otherwise it loads the index
	 * named in the results block, or asks the user and builds one. It returns false if the user
	 * cancels or loading or building fails, which keeps PerformAnalysis from running.
	 */
	private boolean CheckNgramIndex(TagdAnalysisLib.AnalysisOperation[] operations) {
		boolean bSuccess = false;
		boolean bEntropySelected = false;
		for (TagdAnalysisLib.AnalysisOperation op : operations) {
			// we need the ngram index if we'll be measuring entropy
			if (op.equals(TagdAnalysisLib.AnalysisOperation.Entropy)) {
				bEntropySelected = true;
				break;
			}
		}
		// n-gram index is not needed
		if (!bEntropySelected)
			return true;

		// check to see if the project already contains an ngram index file
		LoadTagdResultsNexusBlock();
		if (_tagdResultBlock.getNgramIndexFilename() != null
				&& _tagdResultBlock.getNgramIndexFilename().length() > 0)
			return LoadNgramIndex();

		// the project currently does not contain an ngram index. pull user
		// input and generate one based on their input
		NgramOptionsDialogResults results = UI
				.NgramOptionsDialog(containerOfModule());
		if (results.isAccepted())
			bSuccess = GenerateNgramIndex();

		return bSuccess;
	}

	/**
	 * Feeds every sequence file listed in the TAGD block into one extractor, so the counts add up
	 * across all files. Any exception, including one from a single file, makes the whole build
	 * report false.
	 */
	private boolean GenerateNgramIndex() {
		boolean bSuccess = false;
		try {
			NgramExtractor extractor = new NgramExtractor(kNgramLenMin,
					kNgramLenMax);
			LoadTagdNexusBlock();
			for (String sSequenceFilename : _tagdBlock
					.GetAllSequenceFilenames()) {
				// try-with-resources closes each file even when Analyze throws.
				try (FileInputStream in = new FileInputStream(sSequenceFilename)) {
					extractor.Analyze(in);
				}
			}
			_ngramFreqTable = extractor.GetFrequencyTable();

			// store the index to disk, in case the user would like to reuse it
			// later
			File indexFile = new File(getProject().getHomeDirectoryName(),
					"ngram.idx");
			// Recording the path in the results block lets a later CheckNgramIndex load this file
			// instead of rebuilding it.
			_ngramFreqTable.Store(indexFile);
			_tagdResultBlock.setNgramIndexFilename(indexFile.getPath());
			bSuccess = true;
		} catch (Exception ex) {
			alert("tagd error: Exception was encountered while generating n-gram index: "
					+ ex.toString());
		}
		return bSuccess;
	}

	/**
	 * Reads the table from the path recorded by an earlier GenerateNgramIndex; a missing or
	 * unreadable file becomes an alert and false.
	 */
	private boolean LoadNgramIndex() {
		boolean bSuccess = false;
		try {
			_ngramFreqTable = FrequencyTable.Load(_tagdResultBlock
					.getNgramIndexFilename());
			bSuccess = true;
		} catch (Exception ex) {
			alert("tagd error: Exception was encountered while loading the n-gram index file '"
					+ _tagdResultBlock.getNgramIndexFilename()
					+ "': "
					+ ex.toString());
		}
		return bSuccess;
	}

	private AnalysisOptionsDialogResults DoOptionsDialog() {
		return UI.AnalysisOptionsDialog(containerOfModule());
	}

	/**
	 * Any exception from the library becomes an alert and false, so useTree skips
	 * UpdateBranchOperations and does not record operations that failed.
	 */
	private boolean PerformAnalysis(String sBranchResultsFilename,
			TagdAnalysisLib.AnalysisOperation[] operations) {
		boolean bSuccess = false;
		try {
			TagdAnalysisLib.AnalyzeTagdResultsFile(
					sBranchResultsFilename, operations, _ngramFreqTable,
					kNgramLenMin, kNgramLenMax);
			bSuccess = true;
		} catch (Exception ex) {
			alert("tagd error: Exception was encountered while analyzing the results file '"
					+ sBranchResultsFilename
					+ "': "
					+ ex.toString());
		}
		return bSuccess;
	}

	/**
	 * Returns null when there is no single results block or when the block gives no file for the
	 * key; useTree then alerts the user. This also sets _selectedTreeAndBranch, which later steps
	 * depend on.
	 */
	protected String GetTargetBranchResultsFilename(ObvitorTree mesqtree,
			int iSelectedItem) {
		String sBranchResultsFilename = null;
		if (LoadTagdResultsNexusBlock()) {
			// get the name of the tree containing this node
			_selectedTreeAndBranch = mesqtree.getName().toUpperCase() + "_"
					+ iSelectedItem;
			// get the results file for this tree and branch
			sBranchResultsFilename = _tagdResultBlock
					.GetResultsFilenameForTreeAndBranch(_selectedTreeAndBranch);
		}
		return sBranchResultsFilename;
	}

	/**
	 * The block is looked up once and cached for the life of the module. Exactly one TAGD RESULTS
	 * block must exist; zero or several both alert and return false.
	 */
	protected boolean LoadTagdResultsNexusBlock() {
		boolean bBlockExists = false;
		if (_tagdResultBlock != null) {
			bBlockExists = true;
		} else {
			NexusBlock[] nexusBlocks = getProject().getNexusBlocks(
					"TAGD RESULTS");
			if (nexusBlocks == null || nexusBlocks.length != 1) {
				alert("There are no branches in the current project on which Tagd has been executed. Please run Tagd before attempting to launch the analysis step.");
			} else {
				_tagdResultBlock = (TagdResultsBlock) nexusBlocks[0];
				bBlockExists = true;
			}
		}
		return bBlockExists;
	}

	/**
	 * Same caching rule as LoadTagdResultsNexusBlock, for the block that lists the sequence files.
	 */
	protected boolean LoadTagdNexusBlock() {
		boolean bBlockExists = false;
		if (_tagdBlock != null) {
			bBlockExists = true;
		} else {
			NexusBlock[] nexusBlocks = getProject().getNexusBlocks("TAGD");
			if (nexusBlocks == null || nexusBlocks.length != 1) {
				alert("Cannot locate a TAGD block in the Nexus file.");
			} else {
				_tagdBlock = (TagdBlock) nexusBlocks[0];
				bBlockExists = true;
			}
		}
		return bBlockExists;
	}

	/**
	 * Merges into the entry keyed by _selectedTreeAndBranch, so it relies on
	 * GetTargetBranchResultsFilename having run during the same useTree call.
	 */
	private void UpdateBranchOperations(TagdAnalysisLib.AnalysisOperation[] currentOperations) {
		if (LoadTagdResultsNexusBlock())
			_tagdResultBlock.MergeOperationsForBranch(_selectedTreeAndBranch,
					currentOperations);
	}
}
