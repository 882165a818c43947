package obvitor.tagd.tagdLauncher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import obvitor.lib.ColorDistribution;
import obvitor.lib.CommandRecord;
import obvitor.lib.FileBlock;
import obvitor.lib.FileElement;
import obvitor.lib.ObvitorFile;
import obvitor.lib.ObvitorMessage;
import obvitor.lib.ObvitorModule;
import obvitor.lib.ObvitorProject;
import obvitor.lib.ObvitorTree;
import obvitor.lib.NameReference;
import obvitor.lib.NexusBlock;
import obvitor.lib.NexusBlockTest;
import obvitor.lib.Taxa;
import obvitor.lib.Tree;
import obvitor.lib.duties.ElementManager;
import obvitor.lib.duties.TreeUtility;
import obvitor.tagd.common.CommandExecutor;

/**
 * This class executes the tagd tool and reads the associated results file
 */

public class tagdLauncher extends TreeUtility implements ElementManager {
	
	public final static String ksTagdBlockName = "TAGD";
	public final static String ksTagdResultsBlockName = "TAGD RESULTS";
	/**
	 * The leading separator is appended directly to the module path.
	 */
	private final static String kTagdExeName = File.separator + "tagd.exe"; 
	
	private NameReference _colorNameRef;
	
	public boolean startJob(String arguments, Object condition, CommandRecord commandRec, boolean hiredByName) {
		return true;
	}

	/**
	 * Trees that are not ObvitorTree instances make this cast throw ClassCastException.
	 */
	public void useTree(Tree tree, CommandRecord commandRec) {
		// Cast the tree passed into an editable tree, because that's what's necessary to call
		// getWhichAssociatedLong()
		ObvitorTree mesqtree = (ObvitorTree)tree;
		
		// Ensure that the tree *has* the color attributes needed
		_colorNameRef = NameReference.getNameReference("color");
		// The colour column is created when missing, so that setAssociatedLong has storage after a
		// successful run.
		if (mesqtree.getWhichAssociatedLong(_colorNameRef) == null)
			mesqtree.makeAssociatedLongs("color");
 
		LaunchTagd(mesqtree, commandRec);
	}
	
	/**
	 * This function performs the actual work of extracting the selected node pairs and then executing the tagd command.
	 * @param tree
	 * @param commandRec
	 */
	private void LaunchTagd(ObvitorTree tree, CommandRecord commandRec)
	{
		String sResultsLocation = null;
		String sTagdExeFilePath = null;
		
		// Get the path to the directory where the associated stored files are located
		// Obtain the project interface; from it we need the Input (parent) directory 
		// location, the Stored name, the Path name, etc
		ObvitorProject proj = getProject();
		sResultsLocation = proj.getHomeDirectoryName(); 
		sTagdExeFilePath = getPath().concat(kTagdExeName);
		
		// Declare a common Command Executor object, initializing to null so that the finally can test for state.
		CommandExecutor ce = null;
		File outFile = null;
		FileOutputStream osOut = null;
		GZIPOutputStream gzOut = null;
		TagdRawFileToTagdXmlFilterStream osFilter = null;
		ByteArrayOutputStream osErr = null;
		
		try {
			// First determine if the tree the user has selected has been edited by the user;
			// if so, then we can no longer correlate tree nodes with their underlying taxa
			if (IsTreeModified(tree)) {				
				alert("tagd error: cannot operate on an edited tree.");
				return;
			}
			
			// Only the first selected node, searched from the root, is analysed. A negative value
			// means nothing is selected.
			int iSelectedItem = tree.getFirstSelected(tree.getRoot());
			if (iSelectedItem < 0) {
				alert("tagd error: Please select a branch prior to executing Tagd analysis");
				return;
			}
			
			// Get array of taxa ids descending from selected branch
			int[] iPositiveTaxa = tree.getTerminalTaxa(iSelectedItem);
			
			// Get array of remaining taxa of this tree
			int[] iNegativeTaxa = tree.getTerminalTaxaComplement( tree.getTerminalTaxa(tree.motherOfNode(iSelectedItem)), tree.getTerminalTaxa(iSelectedItem));
			
			// An empty side on either set stops the run before any file is created.
			if (iPositiveTaxa == null || iNegativeTaxa == null || iPositiveTaxa.length == 0 || iNegativeTaxa.length == 0)
			{
				alert("tagd error: Invalid branch selection");
				return;
			}
			
			// Make sure that the tagd executable exists
			if (!new File(sTagdExeFilePath).exists()) {
				alert("tagd error: Invalid tagd executable location: " + sTagdExeFilePath );
				return;
			}
			

			// Convert the list of taxa ids into tagd filenames
			String sPositiveFileString = TaxaIdsToTagdFilenamesString(iPositiveTaxa, tree.getTaxa());
			String sNegativeFileString = TaxaIdsToTagdFilenamesString(iNegativeTaxa, tree.getTaxa());
			
			// Since the results file name is important to this call, determine it now.
			// The name will be associated with the Obvitor tree and the branch number selected.
			// The .gz extension is already attached
			outFile = new File(sResultsLocation, tree.getName() + "-branch" + iSelectedItem + ".xml.gz");
			osOut = new FileOutputStream(outFile);
			gzOut = new GZIPOutputStream(osOut);
			osFilter = new TagdRawFileToTagdXmlFilterStream(gzOut);

			// Create a stream to capture any error output from tagd
			osErr = new ByteArrayOutputStream();
			
			// The slots are positional. The -L and -R flags are joined to their comma lists with
			// no space, e.g. "-La,b".
			String[] cmdArray = new String[10];
			cmdArray[0] = sTagdExeFilePath;							// path to tagd.exe
			cmdArray[1] = "-L" + sPositiveFileString;				// list of +positive file ids
			cmdArray[2] = "-R" + sNegativeFileString;				// list of -negative file ids
			cmdArray[3] = "-n0";
			cmdArray[4] = "";
			cmdArray[5] = "";
			cmdArray[6] = "";
			cmdArray[7] = "-p";
			cmdArray[8] = "";
			cmdArray[9] = "";
					
			// Log the command we're about to execute.
			logln("***tagdLauncher is launching with parameters " + Arrays.toString(cmdArray));
			logln("***tagdLauncher is launching with tree " + tree.writeTreeByNames(true));		
			
			// Create and start the tagd process
			ce = new CommandExecutor(cmdArray, osFilter, osErr);
			int rc = ce.ExecuteAndWait();
			
			osErr.flush();
			
			// Flush and release our i/o classes, so we don't collide when successive tree are selected for processing
			gzOut.flush();
			// Closing the gzip stream writes its trailer, so the archive is only complete after
			// this call. It must happen before the path is logged, recorded or alerted as a
			// result.
			gzOut.close();
			osOut.close();

			// Clearing these references keeps the finally block from closing the file stream a
			// second time. After a normal run the finally block only closes the error buffer.
			osOut = null;
			osFilter = null;
			
			// A nonzero exit code still leaves the output file on disk, but nothing is recorded in
			// the results block and the branch is not coloured. The captured error text is only
			// logged on this path.
			if (rc != 0)
			{
				logln("tagd error output:\r\n" + osErr.toString());
				alert("tagd: processing completed in error");
				return;
			}
			
			logln("tagd successfully executed, results written to " + outFile.getPath());			
			
			// Finally, update the tagdResultsBlock with the latest information about what we've just done
			// Add the results block, creating it as necessary
			UpdateTagdResultsBlock(tree.getName(), iSelectedItem, outFile.getPath());

			// The branch is coloured only after the results entry is stored, so orange marks a
			// branch with a recorded result.
			tree.setAssociatedLong(_colorNameRef,
								   iSelectedItem, 
								   ColorDistribution.getStandardColorNumber("Orange"));
			
			alert("tagd: processing completed successfully, raw results file written to " + outFile.getPath());
		} // try
 
		catch (InterruptedException iex) {
			// The process is terminated only if the executor was created. No alert is shown on
			// this path, only log lines.
			if (ce != null) {
				logln("tagdLauncher.LaunchTagd caught an InterruptedException; attempting to terminate tagd process... ");
				try {
					ce.Terminate();
				} catch(Exception ex) {
					logln("tagdLauncher.LaunchTagd caught an Exception attempting to terminate tagd process: " + ex.toString());
				}
			}
		} catch (Exception ex) {
			alert("tagd error: Exception was encountered while performing Tagd analysis: " + ex.toString());
			logln("tagdLauncher.LaunchTagd caught exception: " + ex.toString()); 
		} finally {
			// Only streams still referenced are closed here, which covers the paths that exit
			// early or throw.
			try {
				if (osFilter != null) { osFilter.close(); osFilter = null; }
				if (osOut != null) { osOut.close(); osOut = null; }
				if (osErr != null) { osErr.close(); osErr = null; }

				outFile = null;
			} catch (Exception ex) {
				logln("tagdLauncher.LaunchTagd caught an Exception attempting to execute finalize clause: " + ex.toString());
			}
		}
	}
	 
	/**
	 * Compares the string representation of the provided tree against the string saved in the TAGD_RESULTS block 
	 * to determine if the provided tree has been modified.  
	 * @return true if the tree has been updated, false otherwise
	 **/
	private boolean IsTreeModified(ObvitorTree tree)
	{
		NexusBlock [] blocks = proj.getNexusBlocks(ksTagdResultsBlockName);
		if (blocks != null && blocks.length > 0)
		{
			TagdResultsBlock resultsBlock = (TagdResultsBlock)blocks[0];

			// The case-insensitive comparison is against the Newick text written with taxon names,
			// and only the first results block is checked. A project with no results block always
			// counts as unmodified.
			if (!resultsBlock.getTreeNewick().equalsIgnoreCase(tree.writeTreeByNames(true)))
				return true;
		}
		
		return false;
	}
	

	/**
	 * This function performs the actual work of adding and stashing the results associated with this tagd processing.
	 * @param treeName
	 * @param branchNumber
	 * @param resultsFilename
	 * @throws Exception
	 */
	protected void UpdateTagdResultsBlock(String treeName, int branchNumber, String resultsFilename) throws Exception
	{
		TagdResultsBlock resultBlock = null;
		// Obtain the project
		ObvitorProject proj = getProject();
		
		// Determine if a TagdResultsBlock exists
		// If we find a previous TAGD_RESULTS block, then we will use it...
		NexusBlock [] blocks = proj.getNexusBlocks(ksTagdResultsBlockName);			
		if (blocks != null)
		{
			// Any count other than one throws. The caller turns this into an alert after the
			// results file has already been written.
			if (blocks.length != 1)
				throw new Exception("Project cannot contain more than one TAGD_RESULTS block");
				
			resultBlock = (TagdResultsBlock)blocks[0];
		} else {
			// ...otherwise create our own TAGD_RESULTS Block and add to this project
			resultBlock = new TagdResultsBlock(proj.getHomeFile(), module);
			proj.addNexusBlock(resultBlock);			
		}
		
		resultBlock.AddTagdResultEntry(treeName, branchNumber, resultsFilename);
	}

	/**
	 * Converts the string array of file ids into a comma delimited list of filenames as used by the TAGD program.
	 * This method relies on the stored tagd block to provide the taxa label to TAGD filename mappings.
	 * @param taxaIds
	 * @return String
	 * @throws Exception
	 */
	private String TaxaIdsToTagdFilenamesString(int[] taxaIds, Taxa taxa) throws Exception
	{
		String sFilenamesString = "";

		// GET THE TAGD BLOCK
		// Get the project interface and obtain the Nexus TAGD block corresponding to this tree.  
		// We should get back a singular match on the name
		ObvitorProject proj = getProject();
		NexusBlock [] nexusBlocks = proj.getNexusBlocks(ksTagdBlockName);
		
		// Exactly one TAGD block is required, because filename mappings are looked up in a single
		// block.
		if (nexusBlocks == null || nexusBlocks.length != 1)
			throw new Exception("tagd error: There must be one and only one " + ksTagdBlockName + " Block in the input file");
			
		TagdBlock tagdBlock = (TagdBlock)nexusBlocks[0];

		for (int i = 0; i < taxaIds.length; i++)
		{
			// Map the nth element of the taxaIds array to its corresponding taxon label...
			int iCurTaxonId = taxaIds[i];
			String sCurTaxonLabel = taxa.getName(iCurTaxonId);
			
			// ...next use the label to get the file [id] from the tagd Nexus Block...
			String sCurTaxonFilename = tagdBlock.TaxonLabelToFilename(sCurTaxonLabel);
			
			// ...now add to the list...
			if (sCurTaxonFilename == null)
				throw new Exception("tagd error: Taxon label '" + sCurTaxonLabel + "' does not have a filename mapping in the NEXUS TAGD block");
			
			// The comma goes only between entries, e.g. "a", "b", "c" give "a,b,c". An empty id
			// array gives an empty string.
			if (i > 0)
				sFilenamesString += ",";
			sFilenamesString += sCurTaxonFilename;
		}

		return sFilenamesString;
	}
	
	/**
	 * Return the authors of the module
	 */	
	public String getAuthors() {
		return "Sam Example";
	}
	
	/**
	 * Gets the version of the module
	 */
	public String getVersion() {
		return "0.7";
	}
	
	/**
	 * Gets the name of the module
	 */
	public String getName() {
		return "Tagd-1 :: Extract Discriminating Tags";
	}
	
	public void deleteElement(FileElement e) {
		ObvitorMessage.warnProgrammer("oops, " + getName() + " doesn't ElementManager::deleteElement yet");
	}
	
	public NexusBlock elementAdded(FileElement e) {
		ObvitorMessage.warnProgrammer("oops, " + getName() + " doesn't ElementManager::elementAdded yet");
		return null;
	}
	
	public void elementDisposed(FileElement e) {
		ObvitorMessage.warnProgrammer("oops, " + getName() + " doesn't ElementManager::elementDisposed yet");
	}
	
	/**
	 * need to change this so that it returns the class of the ElementManager
	 * (e.g. MatrixSourceCoord.class, TreeSourceCoord.class, etc.).
	 	*/

	public Class getElementClass() {
		// Return this class for now
		return tagdLauncher.class;
	}
	
	public ObvitorModule showElement(FileElement e, CommandRecord commandRec) {
		ObvitorMessage.warnProgrammer("oops, " + getName() + " doesn't ElementManager::showElement yet");
		return null;
	}
	
	public NexusBlockTest getNexusBlockTest() {
		return new TagdBlockTest();
	}
	
	/**
	 * This function is called to read a (Nexus) TAGD or TAGD RESULTS block
	 */
	public NexusBlock readNexusBlock(ObvitorFile file, String name, FileBlock block, StringBuffer blockComments, String fileReadingArguments, CommandRecord commandRec) {

		// Branch processing by the kind of Nexus block we're attempting to parse 
		if (name.equalsIgnoreCase(ksTagdBlockName))
			return readTagdBlock(file, block);
		else if(name.equalsIgnoreCase(ksTagdResultsBlockName))
			return readTagdResultsBlock(file, block);
		
		ObvitorMessage.warnProgrammer("oops, tagdLauncher::readNexusBlock() doesn't support reading Nexus blocks of type " + name);
		
		return null;
	}
	
	private NexusBlock readTagdBlock(ObvitorFile file, FileBlock block ) 
	{
		TagdBlock tagBlock = new TagdBlock(file, this);

		try {
			// Now attempt to actually parse the contents of the File Block
			tagBlock.Parse(block);
		} catch (Exception ex) {
			logln(ex.toString());
			alert("Exception caught while reading tagd portion of input file: " + ex);
			// A parse failure returns null, so the block is not kept.
			tagBlock = null;
		}
		
		return tagBlock;
	}

	private NexusBlock readTagdResultsBlock(ObvitorFile file, FileBlock block ) 
	{
		TagdResultsBlock tagBlock = null; 
		try {
			// Construction is inside the try, so a constructor failure also returns null.
			tagBlock = new TagdResultsBlock(file, this);
			
			// Now attempt to actually parse the contents of the File Block
			tagBlock.Parse(block);
		} catch (Exception ex) {
			logln(ex.toString());
			alert("Exception caught while reading tagd results portion of input file: " + ex);
			tagBlock = null;
		}
		
		return tagBlock;
	}
}
