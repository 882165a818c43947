package selneVex;

public class EntropyLib {

	public static double ComputeEntropy(String string, FrequencyTable freqs, int nMin, int nMax)
	{
		// N counts every ngram occurrence, repeats included, so prob is relative to all
		// occurrences rather than to unique ngrams.
		double tableN = freqs.N();
		double entropy = 0.0;
		char[] sequence = string.toCharArray();

		for(int start=0; start<=(sequence.length - nMin); start++)  //if ngram extends past the end of the sequence, just don't include it
		{
			for(int nsize = nMin; (nsize<=nMax) && (start + nsize <= sequence.length); nsize++) //if ngram extends past the end of the sequence, just don't include it
			{
				String ngramStr = String.copyValueOf(sequence, start, nsize);
				NGramFrequencyTableEntry entry = freqs.get(ngramStr);
				// Ngrams the table lacks add nothing to the sum.
				if (entry != null)  //shouldn't be null unless the frequency table didn't contain the ngram being searched for.
				{
					double prob = entry.get_count() / tableN;
					entropy += prob * Log2(prob);
				}
			}
		}
		
		// Normalised by log2 of the string length; a one-character string, where log2(1) = 0, is not
		// normalised.
		return -1.0*entropy / (string.length() == 1 ? 1.0 : Log2(string.length()));
	}

	public static double Log2(double p)
	{
		double log2 = Math.log(2);
		return Math.log(p) / log2;
	}
}
