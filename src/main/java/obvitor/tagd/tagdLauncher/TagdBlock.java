package obvitor.tagd.tagdLauncher;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import obvitor.lib.FileBlock;
import obvitor.lib.FileElement;
import obvitor.lib.ObvitorFile;
import obvitor.lib.ObvitorModule;
import obvitor.lib.NexusBlock;

/** ======================================================================== */
public class TagdBlock extends NexusBlock
{

	//------------------------------------------------------------------------
	private HashMap<String, String> _hashMap;	// key=taxa label, value=sequence filename
	private String _sContent;					// block contents as String

	//------------------------------------------------------------------------
	private final String ksFileLinkageTag = "LINK_FILE";	// exec tag


	//========================================================================
	/**
	 * constructor
	 */
	public TagdBlock (ObvitorFile f, ObvitorModule mb)
	{
		// Associated with the given file and module; _hashMap starts empty and is filled only by
		// Parse.
		super(f, mb);
		_hashMap = new HashMap<String, String> ();
	}


	//========================================================================
	/**
	 * helper to obtain the sequence filename corresponding to taxa label
	 */
	public String TaxonLabelToFilename(String sTaxonLabel)
	{
		// Keys are stored upper-cased, so the lookup ignores case. Returns null for an
		// unregistered label, and a null label throws.
		return _hashMap.get(sTaxonLabel.toUpperCase());

	} // TaxonLabelToFilename

	//========================================================================
	/**
	 * string parser
	 */
	public void Parse(FileBlock block) throws Exception
	{
		// _sContent keeps the block text plus a closing END; line. That line has no LINK_FILE tag,
		// so parsing ignores it.
		_sContent = block.toString().concat("\r\nEND;");

		// split into lines
		String[] blockComponents = _sContent.split("\r\n");

		// parse each line
		for (int i = 0; i < blockComponents.length; i++)
		{
			String curLine = blockComponents[i].trim();

			// find "LINK_FILE" tag in string
			int startTagIndex = curLine.indexOf(ksFileLinkageTag, 0);
			// The tag may appear anywhere in the line, and any text before it is dropped. Lines
			// without it are skipped.
			if (startTagIndex > -1)	// HAS LINK_FILE tag
			{
				// remove command tag
				curLine = curLine.substring(startTagIndex + ksFileLinkageTag.length());

				// split into taxa name and filename
				String[] lineComponents = curLine.split("=");
				// There must be exactly one '='. Trailing empties are dropped, so "A =" yields one
				// part and is rejected, as is a filename containing '='.
				if (lineComponents.length != 2)
					throw new Exception("tagd error: Invalid TAGD block: " + ksFileLinkageTag + " entry " + i + " is malformed");

				// parse components
				String taxaName		= lineComponents[0].trim().toUpperCase();
				// The name keeps its case and has spaces and semicolons stripped before the
				// existence check. That altered name is what must exist on disk.
				String fileName		= lineComponents[1].trim().replaceAll(" ", "").replaceAll(";", "");

				// make sure taxa not already registered
				if (_hashMap.containsKey(taxaName))
					throw new Exception("tagd error: Invalid TAGD block: duplicate entry for taxa '" + taxaName + "'");

				// make sure file exists
				File lFileObj = new File(fileName);
				// A relative name resolves against the process working directory. The message
				// shows the name as written, not as altered.
				if (! lFileObj.exists())
					throw new Exception("tagd error: Invalid TAGD block: external sequence file '" + lineComponents[1] + "' does not exist");

				// put in hashmap
				_hashMap.put(taxaName, fileName);
			}

		} // for each line

	} // Parse


	//========================================================================
	public boolean contains(FileElement e)
	{
		return false;
	}
	
	public String getName()
	{
		return "TAGD block";
	}
	
	/**
	 * Ensures this block is written after the TAXA block.
	 */
	public boolean mustBeAfter(NexusBlock block)
	{
		if (block==null)
			return false;
		if (block.getBlockName().equalsIgnoreCase("TAXA"))
			return true;
		return false;
	}


	//========================================================================
	/**
	 * TAGD Nexus block generator
	 */
	protected String getNEXUSBlock() {
		// Output order follows HashMap iteration, so it can differ between runs. Writes the
		// upper-cased taxa names and the file names that Parse reads back.
		StringBuffer sb = new StringBuffer();
		sb.append("BEGIN TAGD;\r\n");
		
		// output all entries in hashmap
		for (Map.Entry<String,String> entry : _hashMap.entrySet()) {
			String taxaName = entry.getKey();
			String fileName = entry.getValue();
			sb.append("\t").append(ksFileLinkageTag).append(" ").append(taxaName).append(" = ").append(fileName).append(";\r\n");
		}
		// Blank line before END, matching the layout of the results block.
		sb.append("\r\n");
		
		sb.append("END;");
		return sb.toString();
	}
	
	/** Returns the Nexus block name */
	@Override
	public String getBlockName() {
		return "TAGD";
	}

	//============================== helpers ================================
	/**
	 * Returns array of filenames pointed to by the TAGD block
	 */
	public String[] GetAllSequenceFilenames()
	{
		Collection<String> filenames = _hashMap.values();
		// Array order is unspecified. Duplicate filenames under different taxa all appear.
		return filenames.toArray(new String[0]);
	}

	//=========================================================================

}
