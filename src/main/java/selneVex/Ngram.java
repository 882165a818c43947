/*
 * Wraps an n-gram string, hashing as that string and printing it unchanged through toString.
 */
package selneVex;

import java.io.Serializable;

public class Ngram implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String _sequence;
	
	public Ngram(String sequence)
	{
		_sequence = sequence;
	}
	
	public int hashCode()
	{
		return _sequence.hashCode();
	}
	
	public String toString()
	{
		return _sequence;
	}
}
