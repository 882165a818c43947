package obvitor.lib;

import java.util.Vector;

/**
 * Stand-in for the Obvitor host: a list of the project's elements.
 */
public class ListableVector extends Vector<Object>
{
	private static final long serialVersionUID = 1L;
}
