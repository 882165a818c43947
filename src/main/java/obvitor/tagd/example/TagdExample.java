package obvitor.tagd.example;

import obvitor.lib.ColorDistribution;
import obvitor.lib.CommandRecord;
import obvitor.lib.NameReference;
import obvitor.lib.ObvitorProject;
import obvitor.lib.ObvitorTree;
import obvitor.lib.TreeVector;
import obvitor.lib.duties.TreeUtility;
import obvitor.lib.duties.TreesManager;
import obvitor.tagd.tagdAnalysis.tagdAnalysis;
import obvitor.tagd.tagdExporter.tagdExporter;
import obvitor.tagd.tagdLauncher.tagdLauncher;
import obvitor.tagd.tagdVisualization.tagdVisualization;

/**
 * The start: does the host's part for one run of a module on a branch of the first tree.
 * Usage: TagdExample <file.nex> <module 1-4> <node>
 */
public class TagdExample
{
	public static void main(String[] args) throws Exception
	{
		if (args.length != 3)
		{
			System.out.println("usage: TagdExample <file.nex> <module 1-4> <node>");
			return;
		}
		Run(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]));
	}

	/**
	 * Opens the file, hires the tree manager, tagdLauncher and the module, selects the node, uses
	 * the tree, saves the file and prints the coloured branches
	 */
	public static void Run(String sNexusFilename, int iModule, int iNode) throws Exception
	{
		tagdLauncher launcher = new tagdLauncher();
		TreeUtility[] modules = { launcher, new tagdAnalysis(), new tagdVisualization(), new tagdExporter() };
		TreeUtility module = modules[iModule - 1];

		ObvitorProject proj = new ObvitorProject(sNexusFilename);
		proj.hire(new TreesManager());
		proj.hire(launcher);
		if (module != launcher)
			proj.hire(module);
		proj.read();

		ObvitorTree tree = ((TreeVector) proj.getTreeBlockVector().elementAt(0)).getTree(0);
		tree.setSelected(iNode, true);
		System.out.println("Running " + module.getName() + " on branch " + iNode + " of " + tree.getName() + " " + tree.writeTreeByNames(true));
		module.useTree(tree, new CommandRecord());
		proj.save();

		long[] colors = tree.getWhichAssociatedLong(NameReference.getNameReference("color"));
		for (int node = 1; colors != null && node < colors.length; node++)
			if (colors[node] != 0)
				System.out.println("Branch " + node + " is coloured " + ColorDistribution.standardColorNames[(int) colors[node]]);
	}
}
