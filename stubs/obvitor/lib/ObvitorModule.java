package obvitor.lib;

import java.awt.Frame;
import java.io.File;

import obvitor.lib.duties.ElementManager;

/**
 * Stand-in for the Obvitor host: the base of every module. A module joins a project through
 * ObvitorProject.hire; alerts and log lines are printed on the console.
 */
public abstract class ObvitorModule
{
	protected ObvitorProject proj;
	protected ObvitorModule module = this;

	public void alert(String s)
	{
		System.out.println("ALERT: " + s);
	}

	public void logln(String s)
	{
		System.out.println(s);
	}

	public ObvitorProject getProject()
	{
		return proj;
	}

	/**
	 * The folder that holds the module's files: stubs/, or the folder named by the setting
	 * obvitor.modulePath
	 */
	public String getPath()
	{
		return new File(System.getProperty("obvitor.modulePath", "stubs")).getAbsolutePath();
	}

	public Frame containerOfModule()
	{
		return null;
	}

	public String getName()
	{
		return getClass().getName();
	}

	public Object doCommand(String commandName, String arguments, CommandRecord commandRec, CommandChecker checker)
	{
		return null;
	}

	/**
	 * The hired element manager whose element class is c, or null
	 */
	public ObvitorModule findElementManager(Class c)
	{
		for (ObvitorModule m : proj.modules)
			if (m instanceof ElementManager && ((ElementManager) m).getElementClass() == c)
				return m;
		return null;
	}
}
