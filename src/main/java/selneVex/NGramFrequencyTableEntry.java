/*
 * Pairs an n-gram with its occurrence count, starting at 1 because the table creates an entry only
 * on its first sighting.
 */
package selneVex;

import java.io.Serializable;

public class NGramFrequencyTableEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private Ngram _ngram;
	private int _count;
	
	public NGramFrequencyTableEntry(String ngramString) {
		_ngram = new Ngram(ngramString);
		_count = 1;
	}

	public void Increment(int inc)
	{
		_count += inc;
	}
	
	public void Increment()
	{
		_count++;
	}
	
	public int get_count()
	{
		return _count;
	}

	public Ngram get_Ngram()
	{
		return _ngram;
	}
}
