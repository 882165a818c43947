package obvitor.tagd.tagdLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obvitor.lib.ColorDistribution;
import obvitor.lib.FileBlock;
import obvitor.lib.FileElement;
import obvitor.lib.ListableVector;
import obvitor.lib.ObvitorFile;
import obvitor.lib.ObvitorModule;
import obvitor.lib.ObvitorTree;
import obvitor.lib.NameReference;
import obvitor.lib.NexusBlock;
import obvitor.lib.TreeVector;
import obvitor.lib.duties.TreesManager;
import obvitor.tagd.tagdAnalysis.TagdAnalysisLib.AnalysisOperation;

/** ======================================================================== */
public class TagdResultsBlock extends NexusBlock
{
	//------------------------------------------------------------------------
	private final String ksFileLinkageTag			= "LINK_FILE";			// key=tree name + branch number; value=filename
	private final String ksAnalysesPerformedTag		= "ANALYSES";			// key=tree name + branch number; value=csv list of operations
	private final String ksTaxaVersionTag			= "TAXA_VERSION";		// taxa version when block was created
	private final String ksTreeVersionTag			= "TREE_VERSION";		// tree version when block was created
	private final String ksNgramIndexTag			= "NGRAMINDEX";			// ngram index filename
	private final String ksIntraKeySeparator		= "_";					// separator between key elements
	
	//------------------------------------------------------------------------
	private HashMap<String, String> _hashMapFiles;	// key=tree name + branch number; value=filename
	private HashMap<String, ArrayList<AnalysisOperation>> _hashMapOperations;	// key=tree name + branch number; value=list of operations
	private String _ngramIndexFilename = null;		// ngram index filename
	
	//------------------------------------------------------------------------
	private ObvitorTree _mesqtree;
	private int _taxaVersion;
	private int _treeVersion;
	
	//========================================================================
	/**
	 * constructor
	 */
	public TagdResultsBlock(ObvitorFile f, ObvitorModule mb) throws Exception
	{
		// The constructor needs an existing tree. It throws if the file has no tree block or the
		// first block has no tree.
		super(f, mb);
		
		// initialize
		_hashMapFiles = new HashMap<String, String> ();
		_hashMapOperations = new HashMap<String, ArrayList<AnalysisOperation>> ();
		
		// get reference to obvitor tree for color tinting
		GetCurrentTree();
	}
	
	//========================================================================
	/**
	 * gets reference to obvitor tree for color tinting
	 */
	private void GetCurrentTree() throws Exception
	{
		// get tree vector block
		TreesManager manager = (TreesManager) getManager().findElementManager(TreeVector.class);
		if (manager == null) throw new Exception("TagdResultsBlock::Parse - unable to obtain TreesManager");
		ListableVector trees = manager.getTreeBlockVector();
		if (trees == null) throw new Exception("TagdResultsBlock::Parse - unable to obtain TreeBlockVector");
		
				
		// get obvitor tree
		TreeVector tv = (TreeVector) trees.elementAt(0);
		if (tv == null) throw new Exception("TagdResultsBlock::Parse - unable to obtain TreeVector from TreeBlockVector");
		
		_mesqtree = tv.getTree(0);
		if (_mesqtree == null) throw new Exception("TagdResultsBlock::Parse - unable to obtain ObvitorTree from TreeVector");
		
	} // GetCurrentTree
	
	//========================================================================
	/**
	 * string parser
	 */
	public void Parse(FileBlock block) throws Exception
	{
		// make sure the tree has associated color values
		NameReference colorNameRef = NameReference.getNameReference("color");
		// Creates the color longs before any ANALYSES line tries to set a branch color.
		if (_mesqtree.getWhichAssociatedLong(colorNameRef) == null)
			_mesqtree.makeAssociatedLongs("color");
			
		String sContents = block.toString();

		// split into lines
		String[] blockComponents = sContents.split("\r\n");

		// parse each line
		for (int i = 0; i < blockComponents.length; i++)
		{
			String curLine = blockComponents[i].trim();
			
			// find LINK_FILE tag in string
			if (curLine.indexOf(ksFileLinkageTag, 0) > -1) {
				HandleTagLINK_FILE(curLine);
			}
			else if (curLine.indexOf(ksAnalysesPerformedTag, 0) > -1) {
				HandleTagANALYSES(curLine, _mesqtree, colorNameRef);
			}
			else if (curLine.indexOf(ksNgramIndexTag, 0) > -1) {
				HandleTagNGRAMINDEX(curLine);				
			}
			else if (curLine.indexOf(ksTaxaVersionTag, 0) > -1) {
				HandleTagTAXAVERSION(curLine);
			}
			else if (curLine.indexOf(ksTreeVersionTag, 0) > -1) {
				HandleTagTREEVERSION(curLine);
			}
		} // for each line

	} // Parse

	//------------------------------------------------------------------------
	protected void HandleTagLINK_FILE(String curLine) throws Exception
	{
		// remove LINK_FILE command tag
		curLine = curLine.substring(curLine.indexOf(ksFileLinkageTag, 0) + ksFileLinkageTag.length());

		// split into name:value components
		String[] lineComponents = curLine.split("=");
		// There must be exactly one '='. A malformed line aborts the whole parse.
		if (lineComponents.length != 2)
			throw new Exception("tagd error: Invalid TAGD_RESULTS block: " + ksFileLinkageTag + " entry '" + curLine + "' is malformed");

		// parse components
		String treeNameBranchNumber = lineComponents[0].trim().toUpperCase();
		// The file name keeps its case, with spaces and semicolons removed, as in the TAGD block.
		String fileName		= lineComponents[1].trim().replaceAll(" ", "").replaceAll(";", "");
		AddFilesHashmapEntry(treeNameBranchNumber, fileName);
		
	}// HandleTagLINK_FILE
	
	//------------------------------------------------------------------------
	protected void HandleTagANALYSES(String curLine, ObvitorTree mesqtree, NameReference colorRef)
			throws Exception
	{
		// remove ANALYSES command tag
		curLine = curLine.substring(curLine.indexOf(ksAnalysesPerformedTag, 0) + ksAnalysesPerformedTag.length());

		// split into name:value components
		String[] lineComponents = curLine.split("=");
		if (lineComponents.length != 2)
			throw new Exception("tagd error: Invalid TAGD_RESULTS block: " + ksAnalysesPerformedTag + " entry '" + curLine + "' is malformed");

		// parse key components
		String treeNameBranchNumber = lineComponents[0].trim().toUpperCase();
		// Spaces and semicolons are removed, but case is kept, because operation names are matched
		// exactly by valueOf.
		String sOperations			= lineComponents[1].trim().replaceAll(" |;", "");
		// Runs before the tree name is checked, so an entry for another tree is stored before the
		// exception below.
		AddOperationsHashmapEntry(treeNameBranchNumber, sOperations);
		
		// split key into tree name and branch number at the last separator, as the tree name may
		// hold one
		int separatorIndex		= treeNameBranchNumber.lastIndexOf(ksIntraKeySeparator);
		String tree				= treeNameBranchNumber.substring(0, separatorIndex);
		int branch				= Integer.parseInt(treeNameBranchNumber.substring(separatorIndex + 1));
		
		
		// color branch
		if (tree.equalsIgnoreCase(mesqtree.getName())) {
			// The branch number is used directly as the node index for the orange color.
			mesqtree.setAssociatedLong(colorRef, branch, ColorDistribution.getStandardColorNumber("Orange"));
		} else {
			throw new Exception("TagdResultsBlock::HandleTagANALYSES - unexpected tree name: " + tree + "; expected " + mesqtree.getName());
		}
		
	}// HandleTagANALYSES
	
	//------------------------------------------------------------------------
	protected void HandleTagNGRAMINDEX(String curLine)
			throws Exception
	{
		// remove NGRAMINDEX command tag
		curLine = curLine.substring(curLine.indexOf(ksNgramIndexTag, 0) + ksNgramIndexTag.length());

		// split into name:value components
		String[] lineComponents = curLine.split("=");
		if (lineComponents.length != 2)
			throw new Exception("tagd error: Invalid TAGD_RESULTS block: " + ksNgramIndexTag + " entry '" + curLine + "' is malformed");

		// parse components
		_ngramIndexFilename = lineComponents[1].replaceAll(" |;", "");
		
	} // HandleTagNGRAMINDEX
	
	//------------------------------------------------------------------------
	protected void HandleTagTAXAVERSION(String curLine)
	throws Exception
	{
		// remove TAXA VERSION command tag
		curLine = curLine.substring(curLine.indexOf(ksTaxaVersionTag, 0) + ksTaxaVersionTag.length());

		// split into name:value components
		String[] lineComponents = curLine.split("=");
		if (lineComponents.length != 2)
			throw new Exception("tagd error: Invalid TAGD_RESULTS block: TAXAVERSION entry '" + curLine + "' is malformed");

		// parse components
		_taxaVersion = Integer.parseInt(lineComponents[1].replaceAll(" |;", ""));
		
	} // HandleTagTAXAVERSION
	//------------------------------------------------------------------------
	protected void HandleTagTREEVERSION(String curLine)
	throws Exception
	{
		// remove TREE VERSION command tag
		curLine = curLine.substring(curLine.indexOf(ksTreeVersionTag, 0) + ksTreeVersionTag.length());

		// split into name:value components
		String[] lineComponents = curLine.split("=");
		if (lineComponents.length != 2)
			throw new Exception("tagd error: Invalid TAGD_RESULTS block: TREEVERSION entry '" + curLine + "' is malformed");

		// parse components
		_treeVersion = Integer.parseInt(lineComponents[1].replaceAll(" |;", ""));
		
	} // HandleTagTREEVERSION
	
	//------------------------------------------------------------------------
	protected void AddFilesHashmapEntry(String treeNameBranchNumber, String fileName)
			throws Exception
	{
		// force uppercase
		treeNameBranchNumber = treeNameBranchNumber.toUpperCase();
		
		// make sure file exists
		File lFileObj = new File(fileName);
		// The existence check uses the name as given, and that name is stored.
		if (! lFileObj.exists())
			throw new Exception("tagd error: Invalid TAGD_RESULTS block: results file '" + fileName + "' does not exist");

		// if already registered, remove it
		if (_hashMapFiles.containsKey(treeNameBranchNumber)) {
			// A later entry for the same key replaces an earlier one instead of failing, unlike
			// duplicates in the TAGD block.
			_hashMapFiles.remove(treeNameBranchNumber);
		}
		
		// put in hashmap
		_hashMapFiles.put(treeNameBranchNumber.toUpperCase(), fileName);
		
	} // AddFilesHashmapEntry
	
	//------------------------------------------------------------------------
	protected void AddOperationsHashmapEntry(String treeNameBranchNumber, String sOperations)
			throws Exception
	{
		// force uppercase
		treeNameBranchNumber = treeNameBranchNumber.toUpperCase();
		
		// make sure key exists in Files hashmap
		if (! _hashMapFiles.containsKey(treeNameBranchNumber))
			throw new Exception("tagd error: Invalid TAGD_RESULTS block: found an " + ksAnalysesPerformedTag + " entry for '" + treeNameBranchNumber + "' without a corresponding " + ksFileLinkageTag + " entry");

		// if key already registered, remove it
		if (_hashMapOperations.containsKey(treeNameBranchNumber)) {
			_hashMapOperations.remove(treeNameBranchNumber);
		}
		
		// convert comma-separated operations string into actual array of operations, and put in hashmap
		ArrayList<AnalysisOperation> opsArray = new ArrayList<AnalysisOperation>();
		
		// convert operations string enumeration strings; then into AnalysisOperation array
		String[] opsList = sOperations.split(",");
		// valueOf is case-sensitive and throws IllegalArgumentException for an unknown or empty
		// name, which aborts the parse.
		for (String s : opsList) opsArray.add(AnalysisOperation.valueOf(s));
		
		// put
		_hashMapOperations.put(treeNameBranchNumber.toUpperCase(), opsArray);
		
	} // AddOperationsHashmapEntry
	
	//========================================================================
	/**
	 * appends key/value pair to _hashMapFiles hashmap
	 */
	public void AddTagdResultEntry(String treeName, int branchNumber, String resultFilename)
			throws Exception
	{
		// generate key
		String treeNameBranchNumber = treeName.concat(ksIntraKeySeparator).concat(String.valueOf(branchNumber));

		// Example: "Tree1" with branch 5 gives key "TREE1_5" after upper-casing. The file must
		// already exist.
		AddFilesHashmapEntry(treeNameBranchNumber, resultFilename);
		
	} // AddTagdResultEntry

	//------------------------------------------------------------------------

	
	//========================================================================
	/**
	 * TAGD Nexus block generator
	 */
	protected String getNEXUSBlock() {
		StringBuffer sb = new StringBuffer();
		// Opens with TAGD_RESULTS, while getBlockName returns "TAGD RESULTS".
		sb.append("BEGIN TAGD_RESULTS;\r\n");
		
		// output all output filestream entries in hashmap
		for (Map.Entry<String,String> entry : _hashMapFiles.entrySet()) {
			String treeNameBranchNumber = entry.getKey();
			String filename = entry.getValue();
			// File entries are written before operation entries, so parsing finds each key before
			// its ANALYSES line.
			sb.append("\t").append(ksFileLinkageTag).append(" ").append(treeNameBranchNumber).append(" = ").append(filename).append(";\r\n");
		}
		sb.append("\r\n");
		
		// output all operations-performed entries in hashmap
		for (Map.Entry<String,ArrayList<AnalysisOperation>> entry : _hashMapOperations.entrySet()) {
			
			// format key
			String treeNameBranchNumber = entry.getKey();
			
			// format value
			String sOperations = "";
			ArrayList<AnalysisOperation> ops = entry.getValue();
			for (AnalysisOperation op : ops) {
				// Joins operations with commas and no spaces. Example: two operations give "A,B".
				sOperations += ((sOperations.length() > 0) ? "," : "") + op.toString();
			}
			
			sb.append("\t").append(ksAnalysesPerformedTag).append(" ").append(treeNameBranchNumber).append(" = ").append(sOperations).append(";\r\n");
		} // for each operation
		
		// add ngram index info, if any
		if ((_ngramIndexFilename != null) && (_ngramIndexFilename.length() > 0)) {
			sb.append("\t").append(ksNgramIndexTag).append(" = ").append(_ngramIndexFilename).append(";\r\n");
		}
		
		// add version info
		sb.append("\t").append(ksTreeVersionTag).append(" = ").append(_mesqtree.getVersionNumber()).append(";\r\n");
		sb.append("\t").append(ksTaxaVersionTag).append(" = ").append(_mesqtree.getTaxa().getVersionNumber()).append(";\r\n");
		
		// close!
		sb.append("END;");
		
		return sb.toString();
		
	} // getNEXUSBlock
	
	


	//============================== helpers ================================
	/**
	 * Returns array of analyzed branches
	 */
	public String[] GetAnalyzedBranches()
	{
		List<String> list = new ArrayList<String>();
		Set<String> keys = _hashMapFiles.keySet();
		for (String s : keys) list.add(s); 
		String[] result = list.toArray(new String[list.size()]);
		// Keys sort as strings, so "T_10" comes before "T_2".
		Arrays.sort(result);
		return result;
		
	} // GetAnalyzedBranches
	
	/**
	 * Returns results filename for the specified branch
	 */
	public String GetResultsFilenameForTreeAndBranch(String selectedTreeAndBranch)
	{
		// The key is not upper-cased here, so callers must pass the stored form, such as a value
		// from GetAnalyzedBranches.
		return _hashMapFiles.get(selectedTreeAndBranch);
	} // GetResultsFilenameForTreeAndBranch

	/**
	 * Returns the list of operations performed for the specified branch
	 */
	public ArrayList<AnalysisOperation> GetOperationsForTreeAndBranch(String selectedTreeAndBranch)
	{
		return _hashMapOperations.get(selectedTreeAndBranch);
		
	} // GetOperationsForTreeAndBranch
	
	/**
	 * Updates the list of operations performed for the specified branch
	 */
	public void SetOperationsForTreeAndBranch(String treeNameBranchNumber,
											  ArrayList<AnalysisOperation> operations)
	{
		// force uppercase
		treeNameBranchNumber = treeNameBranchNumber.toUpperCase();		
		
		// replace the value
		_hashMapOperations.put(treeNameBranchNumber, operations);
	} // SetOperationsForTreeAndBranch
	
	/**
	 * Keeps existing order and appends only operations not already present. The key must already
	 * be upper-case for the existing list to be found.
	 */
	public void MergeOperationsForBranch(String selectedTreeAndBranch, AnalysisOperation[] newOperations)
	{
		// get list of operations performed for this branch
		ArrayList<AnalysisOperation> allOperations = GetOperationsForTreeAndBranch(selectedTreeAndBranch);
		if (allOperations == null) allOperations = new ArrayList<AnalysisOperation>();

		// merge the new operations into the list (unique items only)
		for (AnalysisOperation op : newOperations) {
			if (! allOperations.contains(op)) {
				allOperations.add(op);
			}
		}

		// update the list!
		SetOperationsForTreeAndBranch(selectedTreeAndBranch, allOperations);
				
	} // MergeOperationsForBranch
	
	//=========================================================================

	public boolean contains(FileElement e)
	{
		return false;
	}
	
	//------------------------------------------------------------------------
	public String getName()
	{
		return "TAGD RESULTS block";
	}
	
	//------------------------------------------------------------------------
	public boolean mustBeAfter(NexusBlock block)
	{
		// Ensures this block is written after the TAGD block.
		if (block==null)
			return false;
		if (block.getBlockName().equalsIgnoreCase("TAGD"))
			return true;
		return false;
	}


	//------------------------------------------------------------------------
	/** Returns the Nexus block name */
	@Override
	public String getBlockName() {
		return "TAGD RESULTS";
	}

	//------------------------------------------------------------------------
	public String getNgramIndexFilename() {
		return _ngramIndexFilename;
	}
	public void setNgramIndexFilename(String indexFilename) {
		_ngramIndexFilename = indexFilename;
	}
	
	public int getTaxaVersion() {
		return _taxaVersion;
	}
	public int getTreeVersion() {
		return _treeVersion;
	}
	
	//------------------------------------------------------------------------
	public String getTreeNewick() {
		// Newick text of the tree captured at construction.
		return _mesqtree.writeTreeByNames(true);
	}
	
	//------------------------------------------------------------------------
}
