/*
 * Counts occurrences of n-gram strings in a map keyed by the string, while a running total N
 * counts every IncrementCountItem call, so each entry's count divided by N gives its share of all
 * n-grams seen. Dump writes the entries in descending count order, each with its count and that
 * share. Store writes the whole table to a file with Java object serialization, and Load reads
 * such a file back into a new table.
 */
package selneVex;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class FrequencyTable implements Serializable {

	private static final long serialVersionUID = 1L;
	private HashMap<String, NGramFrequencyTableEntry> _map;
	/**
	 * Counts repeats as well, so it is the total number of n-gram occurrences and serves as the
	 * denominator for every frequency.
	 */
	private int _N = 0;
	
	private class NGramFrequencyTableEntryComparator implements Comparator<NGramFrequencyTableEntry> 
	{
		public int compare(NGramFrequencyTableEntry o1, NGramFrequencyTableEntry o2) 
		{
			// Returns a negative value when o1 has the larger count, so sorting puts the highest
			// counts first; Arrays.sort on objects is stable, so equal counts keep their map
			// iteration order.
			return (o1.get_count()==o2.get_count() ? 0 : (o1.get_count() < o2.get_count() ? 1 : -1)); 
		}		
	}
	
	public FrequencyTable()
	{
		_map = new HashMap<String, NGramFrequencyTableEntry>();
	}
	
	public void IncrementCountItem(String ngramStr)
	{
		_N++;
		NGramFrequencyTableEntry entry = _map.get(ngramStr);
		// A new entry is created with count 1, so the first sighting is counted without calling
		// Increment.
		if (entry == null)
			_map.put(ngramStr, new NGramFrequencyTableEntry(ngramStr));
		else
			entry.Increment();
	}
	
	public NGramFrequencyTableEntry get(String key)
	{
		// Returns null for an n-gram that was never counted; callers must check for that.
		return _map.get(key);
	}
	
	public int N()
	{
		return _N;
	}

	public void Dump(OutputStream os) throws IOException
	{
		BufferedOutputStream bout = new BufferedOutputStream(os);
		OutputStreamWriter writer =  new OutputStreamWriter(bout);
		NGramFrequencyTableEntry[] entries = _map.values().toArray(new NGramFrequencyTableEntry[0]);
		Arrays.sort(entries, new NGramFrequencyTableEntryComparator());
		writer.write(String.format("ngram frequency table accounts for N=%d ngrams and %d unique ngrams\n", _N, entries.length));
		// Converted to double so count/N is a floating-point division; with N=0 there are no
		// entries, so nothing is divided.
		double dN = _N;
		for (int i = 0; i<entries.length; i++)
			writer.write(String.format("%15s\t\t%d\t\t%.4f\n", entries[i].get_Ngram().toString(), entries[i].get_count(), entries[i].get_count()/dN));
		writer.flush();
	}
	
	public void Store(File indexFile) throws IOException
	{
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		
		try
		{
			// Replaces any existing file at this path.
			fos = new FileOutputStream(indexFile);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(this);
		}
		finally
		{
			if (oos != null)
			{
				// Closing the object stream first pushes its buffered serialization data through
				// to fos.
				oos.flush();
				oos.close();
			}
			if (fos != null)
			{
				fos.flush();
				fos.close();
			}
		}
	}
	
	public static FrequencyTable Load(String sIndexFilename) throws IOException, ClassNotFoundException
	{
		FrequencyTable ft = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		
		try
		{   
			fis = new FileInputStream(sIndexFilename);
			ois = new ObjectInputStream(fis);
			// A file that holds some other serialized type throws ClassCastException here.
			ft = (FrequencyTable) ois.readObject();
		}				
		finally
		{
			if (ois != null)
				ois.close();
			if (fis != null)
				fis.close();
		}
		
		return ft;
	}
}
