package obvitor.lib;

/**
 * Stand-in for the Obvitor host: a block of a NEXUS file kept by a module.
 */
public abstract class NexusBlock
{
	private ObvitorModule _manager;

	public NexusBlock(ObvitorFile f, ObvitorModule mb)
	{
		_manager = mb;
	}

	public ObvitorModule getManager()
	{
		return _manager;
	}

	public abstract String getBlockName();

	/**
	 * What the host writes for this block when it saves the file
	 */
	protected abstract String getNEXUSBlock();
}
