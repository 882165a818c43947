package obvitor.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Stand-in for the Obvitor host: a tree read from Newick text with taxon names. Nodes are
 * numbered from 1, the root, in the order the text opens them, so "((A,B),(C,D))" gives
 * 1 root, 2 (A,B), 3 A, 4 B, 5 (C,D), 6 C, 7 D; 0 is no node.
 */
public class ObvitorTree implements Tree
{
	private String _name;
	private Taxa _taxa;
	private ArrayList<Integer> _mother = new ArrayList<Integer>();		// by node; index 0 unused
	private ArrayList<Integer> _taxon = new ArrayList<Integer>();		// by node; -1 for an inner node
	private ArrayList<ArrayList<Integer>> _daughters = new ArrayList<ArrayList<Integer>>();
	private HashSet<Integer> _selected = new HashSet<Integer>();
	private HashMap<String, long[]> _associatedLongs = new HashMap<String, long[]>();
	private String _newick;
	private int _pos;

	ObvitorTree(String name, String newick, Taxa taxa)
	{
		_name = name;
		_taxa = taxa;
		_newick = newick.replaceAll("\\s", "");
		_mother.add(0);
		_taxon.add(-1);
		_daughters.add(new ArrayList<Integer>());
		ReadNode(0);
	}

	private void ReadNode(int mother)
	{
		int node = _mother.size();
		_mother.add(mother);
		_taxon.add(-1);
		_daughters.add(new ArrayList<Integer>());
		_daughters.get(mother).add(node);
		if (_newick.charAt(_pos) == '(')
		{
			do
			{
				_pos++;
				ReadNode(node);
			} while (_newick.charAt(_pos) == ',');
			_pos++;
		}
		// label, then any branch length after ':'
		int start = _pos;
		while (_pos < _newick.length() && ",();".indexOf(_newick.charAt(_pos)) < 0)
			_pos++;
		String label = _newick.substring(start, _pos).split(":")[0];
		if (_daughters.get(node).isEmpty())
		{
			_taxon.set(node, _taxa.whichTaxonNumber(label));
			if (_taxon.get(node) < 0)
				throw new IllegalArgumentException("Taxon " + label + " of tree " + _name + " is not in the TAXA block");
		}
	}

	private boolean IsNode(int node)
	{
		return node > 0 && node < _mother.size();
	}

	public int getRoot()
	{
		return 1;
	}

	public int motherOfNode(int node)
	{
		return IsNode(node) ? _mother.get(node) : 0;
	}

	public void setSelected(int node, boolean selected)
	{
		if (selected)
			_selected.add(node);
		else
			_selected.remove(node);
	}

	/**
	 * The first selected node at or below node, or -1
	 */
	public int getFirstSelected(int node)
	{
		if (_selected.contains(node))
			return node;
		int found = -1;
		for (int daughter : IsNode(node) ? _daughters.get(node) : new ArrayList<Integer>())
			if (found < 0)
				found = getFirstSelected(daughter);
		return found;
	}

	/**
	 * The taxa below node, or null for a number that is no node
	 */
	public int[] getTerminalTaxa(int node)
	{
		if (!IsNode(node))
			return null;
		ArrayList<Integer> taxa = new ArrayList<Integer>();
		AddTerminalTaxa(node, taxa);
		return taxa.stream().mapToInt(Integer::intValue).toArray();
	}

	private void AddTerminalTaxa(int node, ArrayList<Integer> taxa)
	{
		if (_taxon.get(node) >= 0)
			taxa.add(_taxon.get(node));
		for (int daughter : _daughters.get(node))
			AddTerminalTaxa(daughter, taxa);
	}

	/**
	 * The taxa of a that are not in b; null for a null a
	 */
	public int[] getTerminalTaxaComplement(int[] a, int[] b)
	{
		if (a == null)
			return null;
		HashSet<Integer> inB = new HashSet<Integer>();
		for (int t : b == null ? new int[0] : b)
			inB.add(t);
		return java.util.Arrays.stream(a).filter(t -> !inB.contains(t)).toArray();
	}

	public Taxa getTaxa()
	{
		return _taxa;
	}

	public String getName()
	{
		return _name;
	}

	public String writeTreeByNames(boolean branchLengths)
	{
		return WriteNode(getRoot()) + ";";
	}

	private String WriteNode(int node)
	{
		if (_taxon.get(node) >= 0)
			return _taxa.getName(_taxon.get(node));
		ArrayList<String> daughters = new ArrayList<String>();
		for (int daughter : _daughters.get(node))
			daughters.add(WriteNode(daughter));
		return "(" + String.join(",", daughters) + ")";
	}

	/**
	 * The stand-in never edits trees, so the version stays 0
	 */
	public int getVersionNumber()
	{
		return 0;
	}

	/**
	 * The values of that name by node number, or null until made
	 */
	public long[] getWhichAssociatedLong(NameReference nameRef)
	{
		return _associatedLongs.get(nameRef.getName());
	}

	public void makeAssociatedLongs(String name)
	{
		_associatedLongs.put(name, new long[_mother.size()]);
	}

	public void setAssociatedLong(NameReference nameRef, int node, long value)
	{
		_associatedLongs.get(nameRef.getName())[node] = value;
	}
}
