/*
 * Reads text streams line by line and counts every n-gram of a length between the minimum and
 * maximum into one frequency table. Lines starting with '>' contribute no characters.
 * ExtractNGrams counts the n-grams of each line and returns the last few characters unprocessed;
 * Analyze passes them back with the next line, so n-grams that span a line break are counted once.
 */
package selneVex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NgramExtractor {

	/**
	 * Kept across every Analyze call, so counts accumulate over all streams given to this
	 * extractor.
	 */
	private FrequencyTable _ngramFreqs;
	private int _ngramSizeMin;
	private int _ngramSizeMax;
	
	public NgramExtractor(int ngramSizeMin, int ngramSizeMax) throws Exception
	{		
		if (ngramSizeMin < 1)
			throw new Exception("ngramSizeMin cannot be less than 1");
		if (ngramSizeMin > ngramSizeMax)
			throw new Exception("ngramSizeMin cannot be greater than ngramSizeMax");
			

		
		_ngramFreqs = new FrequencyTable();
		_ngramSizeMin = ngramSizeMin;
		_ngramSizeMax = ngramSizeMax;		
	}
	
	public FrequencyTable GetFrequencyTable()
	{
		return _ngramFreqs;
	}
	
    public void Analyze(InputStream stream) throws IOException {

		int linenum = 0;
		String line; 
		// Starts null for each stream, so no n-gram spans two streams.
		String leftover = null;
		
    	BufferedReader in = new BufferedReader(new InputStreamReader(stream));
    	boolean bDone = false;
    	
    	do
    	{
    		// After end of input readLine keeps returning null, so two more passes run: the first
    		// counts the final leftover and returns "", the second finds nothing and returns null,
    		// which ends the loop.
    		line = in.readLine();
			if (line != null)
			{
				linenum++;
				if (linenum%100 == 0)System.out.println("Line " + linenum);
			}
			
    		leftover = ExtractNGrams(line, leftover);
    		if (line == null && leftover == null)
    			bDone = true;    		
    	} while (!bDone);    	
    }

	public void Analyze(InputStream[] streams) throws IOException
	{
		for (InputStream i : streams)
		{
			Analyze(i);			
		}
	}
    
    protected String ExtractNGrams(String line, String leftover)
    {
    	int len = 0;
    	if (leftover != null)
    		len += leftover.length();
    	// A '>' line adds nothing, so the leftover passes through it unchanged and joins the next
    	// data line.
    	if (line != null && line.length() > 0 && line.charAt(0) != '>')
    		len += line.length();
    	
    	if (len == 0)
    		return null;

    	char[] sequence = new char[len];    	
    	if ((leftover != null && leftover.length() > 0))
    		System.arraycopy(leftover.toCharArray(), 0, sequence, 0, leftover.length());    	
    	if (line != null && line.length() > 0 && line.charAt(0) != '>')
    		System.arraycopy(line.toCharArray(), 0, sequence, (leftover != null ? leftover.length() : 0), line.length());
    	
    	for(int start = 0; start < sequence.length; start++)
    	{
    		// With 10 characters and max 3, start 7 hits this and returns chars 7..9 for the next
    		// line; at end of input the ngrams that fit in them are counted instead.
    		if ((start+_ngramSizeMax) >= sequence.length && line != null)
    		{
    			return String.copyValueOf(sequence, start, sequence.length - start); //save leftover ngram fragment for next iteration
    		}
    		
    		for (int nsize = _ngramSizeMin; nsize<=_ngramSizeMax && start+nsize <= sequence.length; nsize++)
    		{
    			String ngramStr = String.copyValueOf(sequence, start, nsize);
    			_ngramFreqs.IncrementCountItem(ngramStr);
    		}    			
    	}
    	
    	// Returns "" rather than null so Analyze makes one more pass; only the len==0 path returns
    	// null.
    	return ("");  //no leftover    	
    }
}
