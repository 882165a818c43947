package selneVex;

import java.util.NoSuchElementException;
import java.util.Scanner;

public class NgramTester {

	public static void main(String[] args) {

		String sNgramIndexFilename = "C:\\Projects\\workspace\\tagd\\cf\\ngram.idx";  //the filename of the ngram index that will contain the ngram frequencys
		
		try
		{			
			// These sizes must match the ones used to build the table, or lookups miss and are
			// skipped.
			int nMin = 3;
			int nMax = 3;
			FrequencyTable freqs = FrequencyTable.Load(sNgramIndexFilename);
			freqs.Dump(System.out);
			//Read in a tag.
			//Compute entropy
			//Output to std out
			Scanner in = new Scanner(System.in);
			// use console and stdin here... 
			while (true)
			{
				// The loop ends only when nextLine throws at end of input, landing in the first
				// catch below.
				System.out.print("Enter sequence: ");
				String sTag = in.nextLine();
				double entropy = EntropyLib.ComputeEntropy(sTag, freqs, nMin, nMax);
				System.out.println("entropy = " + entropy); 		
			}
			
		}
		
		catch (NoSuchElementException ex) 
		{
		}
		catch (Exception ex) 
		{
			System.err.println("NgramTester: " + ex);
			System.exit(1);
		}
	}
}
