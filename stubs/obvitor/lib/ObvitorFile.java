package obvitor.lib;

import java.io.File;

/**
 * Stand-in for the Obvitor host: the NEXUS file a project was read from.
 */
public class ObvitorFile
{
	File file;

	ObvitorFile(File f)
	{
		file = f;
	}
}
