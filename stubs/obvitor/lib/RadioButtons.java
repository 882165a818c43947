package obvitor.lib;

/**
 * Stand-in for the Obvitor host: a set of radio buttons of an ExtensibleDialog.
 */
public class RadioButtons
{
	Checkbox[] buttons;

	RadioButtons(String[] labels, int defaultButton)
	{
		buttons = new Checkbox[labels.length];
		for (int i = 0; i < labels.length; i++)
			buttons[i] = new Checkbox(labels[i], i == defaultButton);
	}

	public Checkbox getSelectedCheckbox()
	{
		for (Checkbox button : buttons)
			if (button.state)
				return button;
		return null;
	}
}
