/*
 * Decides which Nexus block names this code reads and writes: readsWritesBlock returns true only
 * for TAGD and TAGD RESULTS, compared ignoring case, and never looks at the FileBlock argument.
 */
package obvitor.tagd.tagdLauncher;

import obvitor.lib.FileBlock;
import obvitor.lib.NexusBlockTest;

/** ======================================================================== */
class TagdBlockTest extends NexusBlockTest
{
	public TagdBlockTest()
	{
	}
	
	//========================================================================
	public boolean readsWritesBlock(String blockName, FileBlock block)
	{
		// Only allow reading block names TAGD and TAGD RESULTS
		if (blockName.equalsIgnoreCase("TAGD")) {
			return true;
		} else if (blockName.equalsIgnoreCase("TAGD RESULTS")) {
			return true;
		} else {
			return false;
		}
	}
	
}
