package obvitor.lib;

/**
 * Stand-in for the Obvitor host: named in the modules' signatures only.
 */
public class FileElement
{
}
