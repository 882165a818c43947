package obvitor.lib;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * Stand-in for the Obvitor host: a module's window, here a plain Swing frame.
 */
public class ObvitorWindow extends JFrame
{
	private static final long serialVersionUID = 1L;

	public ObvitorWindow(ObvitorModule ownerModule, boolean showInfoBar)
	{
	}

	public void setWindowSize(int width, int height)
	{
		setSize(width, height);
	}

	public void setMinimalMenus(boolean minimal)
	{
	}

	public void addToWindow(Component c)
	{
		getContentPane().add(c);
	}

	public void repaintAll()
	{
		repaint();
	}

	public Object doCommand(String commandName, String arguments, CommandRecord commandRec, CommandChecker checker)
	{
		return null;
	}
}
