package obvitor.lib;

import java.util.List;

/**
 * Stand-in for the Obvitor host: the lines of a NEXUS block between BEGIN and END.
 */
public class FileBlock
{
	private String _text;

	FileBlock(List<String> lines)
	{
		_text = String.join("\r\n", lines);
	}

	/**
	 * The block's lines joined with "\r\n", whatever the file's line ends
	 */
	public String toString()
	{
		return _text;
	}
}
