package obvitor.lib;

/**
 * Stand-in for the Obvitor host: a text field of an ExtensibleDialog.
 */
public class SingleLineTextField
{
	String label;
	String text;

	SingleLineTextField(String label, String text)
	{
		this.label = label;
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
}
