package obvitor.lib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import obvitor.lib.duties.ElementManager;

/**
 * Stand-in for the Obvitor host: a project opened from a NEXUS file. It reads TAXA and TREES
 * itself and hands every other block to the hired element manager that accepts its name;
 * save writes TAXA, TREES and each block's NEXUS text back to the file.
 */
public class ObvitorProject
{
	ArrayList<ObvitorModule> modules = new ArrayList<ObvitorModule>();
	private ArrayList<NexusBlock> _blocks = new ArrayList<NexusBlock>();
	private ListableVector _treeBlocks = new ListableVector();
	private ObvitorFile _file;
	private Taxa _taxa;

	public ObvitorProject(String sFilename)
	{
		_file = new ObvitorFile(new File(sFilename).getAbsoluteFile());
	}

	public void hire(ObvitorModule m)
	{
		m.proj = this;
		modules.add(m);
	}

	public String getHomeDirectoryName()
	{
		return _file.file.getParent();
	}

	public ObvitorFile getHomeFile()
	{
		return _file;
	}

	/**
	 * The blocks of that name, or null when there is none
	 */
	public NexusBlock[] getNexusBlocks(String name)
	{
		ArrayList<NexusBlock> found = new ArrayList<NexusBlock>();
		for (NexusBlock b : _blocks)
			if (b.getBlockName().equalsIgnoreCase(name))
				found.add(b);
		return found.isEmpty() ? null : found.toArray(new NexusBlock[0]);
	}

	public void addNexusBlock(NexusBlock block)
	{
		_blocks.add(block);
	}

	public ListableVector getTreeBlockVector()
	{
		return _treeBlocks;
	}

	//========================================================================
	public void read() throws IOException
	{
		String name = null;
		ArrayList<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(_file.file.toPath()))
		{
			String command = line.trim().toUpperCase();
			if (name == null && command.startsWith("BEGIN "))
			{
				// block names are NEXUS tokens: an underscore reads as a blank
				name = line.trim().substring(6).replace(";", "").trim().replace('_', ' ');
				lines.clear();
			}
			else if (name != null && (command.equals("END;") || command.equals("ENDBLOCK;")))
			{
				ReadBlock(name, new FileBlock(lines));
				name = null;
			}
			else if (name != null)
				lines.add(line);
		}
	}

	private void ReadBlock(String name, FileBlock block)
	{
		String[] commands = block.toString().replaceAll("\\[[^\\]]*\\]", "").split(";");
		if (name.equalsIgnoreCase("TAXA"))
		{
			for (String command : commands)
				if (command.trim().toUpperCase().startsWith("TAXLABELS"))
					_taxa = new Taxa(command.trim().substring(9).trim().split("\\s+"));
		}
		else if (name.equalsIgnoreCase("TREES"))
		{
			TreeVector trees = new TreeVector();
			for (String command : commands)
			{
				// TREE name = newick
				String[] parts = command.trim().split("=", 2);
				if (parts.length == 2 && parts[0].toUpperCase().startsWith("TREE "))
					trees.add(new ObvitorTree(parts[0].substring(5).trim(), parts[1], _taxa));
			}
			_treeBlocks.add(trees);
		}
		else
		{
			for (ObvitorModule m : modules)
			{
				if (!(m instanceof ElementManager))
					continue;
				ElementManager manager = (ElementManager) m;
				if (manager.getNexusBlockTest() != null && manager.getNexusBlockTest().readsWritesBlock(name, block))
				{
					NexusBlock read = manager.readNexusBlock(_file, name, block, new StringBuffer(), null, new CommandRecord());
					if (read != null)
						addNexusBlock(read);
					return;
				}
			}
			System.out.println("Block " + name + " is not read by any hired module");
		}
	}

	//========================================================================
	public void save() throws IOException
	{
		StringBuffer sb = new StringBuffer("#NEXUS\n\nBEGIN TAXA;\n\tDIMENSIONS NTAX=" + _taxa.getNumTaxa() + ";\n\tTAXLABELS");
		for (int i = 0; i < _taxa.getNumTaxa(); i++)
			sb.append(' ').append(_taxa.getName(i));
		sb.append(";\nEND;\n\nBEGIN TREES;\n");
		for (Object trees : _treeBlocks)
			for (Object tree : (TreeVector) trees)
				sb.append("\tTREE ").append(((ObvitorTree) tree).getName()).append(" = ").append(((ObvitorTree) tree).writeTreeByNames(false)).append("\n");
		sb.append("END;\n");
		for (NexusBlock block : _blocks)
			sb.append("\n").append(block.getNEXUSBlock()).append("\n");
		Files.writeString(_file.file.toPath(), sb);
	}
}
