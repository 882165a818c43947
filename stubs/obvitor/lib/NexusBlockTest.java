package obvitor.lib;

/**
 * Stand-in for the Obvitor host: tells whether a module reads a block of a given name.
 */
public abstract class NexusBlockTest
{
	public abstract boolean readsWritesBlock(String blockName, FileBlock block);
}
