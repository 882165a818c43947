package obvitor.lib;

/**
 * Stand-in for the Obvitor host: messages meant for programmers, printed on the console.
 */
public class ObvitorMessage
{
	public static void warnProgrammer(String s)
	{
		System.out.println("Programmer warning: " + s);
	}
}
