package obvitor.lib;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Stand-in for the Obvitor host: a dialog asked on the console. Each field takes one line of
 * standard input (an empty line keeps its value; radio buttons take a number from 1, check boxes
 * y or n), then "OK? [y]/n"; OK sets the button integer to 0. End of input cancels.
 */
public class ExtensibleDialog
{
	private static InputStream _in;
	private static BufferedReader _reader;
	private String _title;
	private ObvitorInteger _buttonPressed;
	private ArrayList<Object> _fields = new ArrayList<Object>();

	public ExtensibleDialog(Frame parent, String title, ObvitorInteger buttonPressed)
	{
		_title = title;
		_buttonPressed = buttonPressed;
	}

	public void addLabel(String label)
	{
		_fields.add(label);
	}

	public SingleLineTextField addTextField(String label, String initialString, int columns)
	{
		SingleLineTextField field = new SingleLineTextField(label, initialString);
		_fields.add(field);
		return field;
	}

	public RadioButtons addRadioButtons(String[] labels, int defaultButton)
	{
		RadioButtons field = new RadioButtons(labels, defaultButton);
		_fields.add(field);
		return field;
	}

	public Checkbox addCheckBox(String label, boolean initialState)
	{
		Checkbox field = new Checkbox(label, initialState);
		_fields.add(field);
		return field;
	}

	public void completeAndShowDialog(boolean addOKCancel)
	{
		System.out.println("== " + _title + " ==");
		for (Object field : _fields)
		{
			String answer = null;
			if (field instanceof String)
			{
				System.out.println(field);
				continue;
			}
			else if (field instanceof SingleLineTextField)
			{
				SingleLineTextField text = (SingleLineTextField) field;
				if ((answer = Ask(text.label + " [" + text.text + "]")) != null && answer.length() > 0)
					text.text = answer;
			}
			else if (field instanceof RadioButtons)
			{
				Checkbox[] buttons = ((RadioButtons) field).buttons;
				for (int i = 0; i < buttons.length; i++)
					System.out.println("  " + (i + 1) + ") " + buttons[i].label);
				answer = Ask("Choose 1 to " + buttons.length);
				int chosen = (answer != null && answer.matches("[0-9]{1,9}")) ? Integer.parseInt(answer) : 0;
				if (chosen >= 1 && chosen <= buttons.length)
					for (int i = 0; i < buttons.length; i++)
						buttons[i].state = (i + 1 == chosen);
			}
			else
			{
				Checkbox box = (Checkbox) field;
				if ((answer = Ask(box.label + " [" + (box.state ? "y" : "n") + "]")) != null && answer.length() > 0)
					box.state = answer.equalsIgnoreCase("y");
			}
			if (answer == null)
				return;
		}
		String answer = Ask("OK? [y]/n");
		if (answer != null && !answer.equalsIgnoreCase("n"))
			_buttonPressed.setValue(0);
	}

	/**
	 * One line of standard input, trimmed; null at its end
	 */
	private static String Ask(String prompt)
	{
		System.out.print(prompt + ": ");
		try
		{
			if (_in != System.in)
			{
				_in = System.in;
				_reader = new BufferedReader(new InputStreamReader(_in));
			}
			String line = _reader.readLine();
			System.out.println(line == null ? "" : line);
			return line == null ? null : line.trim();
		} catch (IOException ex) {
			return null;
		}
	}

	public void dispose()
	{
	}
}
