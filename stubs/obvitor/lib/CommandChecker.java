package obvitor.lib;

/**
 * Stand-in for the Obvitor host: matches a command name to the command a module handles.
 */
public class CommandChecker
{
	public boolean compare(Class c, String explanation, String arguments, String commandName, String command)
	{
		return command.equalsIgnoreCase(commandName);
	}
}
