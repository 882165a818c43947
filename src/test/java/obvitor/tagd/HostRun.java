package obvitor.tagd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import obvitor.tagd.example.TagdExample;

/**
 * Test helper: runs the start on a project, as the host would, and reads what it wrote.
 */
public class HostRun
{
	/**
	 * A copy of the example project (tree ((A,B),(C,D)), its TAGD links relative to the working
	 * folder) in dir, or of the given NEXUS text
	 */
	public static File Project(File dir, String sNexusText) throws Exception
	{
		File nex = new File(dir, "tagd.nex");
		Files.writeString(nex.toPath(), sNexusText != null ? sNexusText : Files.readString(new File("example/tagd.nex").toPath()));
		return nex;
	}

	/**
	 * Runs module 1 to 4 on the node with these dialog answers; returns what it printed
	 */
	public static String Run(File nex, int iModule, int iNode, String sAnswers) throws Exception
	{
		return Printed(sAnswers, () -> TagdExample.Run(nex.getPath(), iModule, iNode));
	}

	public interface Action
	{
		void run() throws Exception;
	}

	/**
	 * Runs the action with these lines on standard input; returns what it printed
	 */
	public static String Printed(String sAnswers, Action action) throws Exception
	{
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(sAnswers.getBytes()));
		System.setOut(new PrintStream(printed, true));
		try
		{
			action.run();
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		System.out.print(printed);
		return printed.toString();
	}

	/**
	 * The tag elements of a gzip XML results file
	 */
	public static List<Element> Tags(File results) throws Exception
	{
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new GZIPInputStream(Files.newInputStream(results.toPath()))).getElementsByTagName("tag");
		List<Element> tags = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++)
			tags.add((Element) nodes.item(i));
		return tags;
	}
}
