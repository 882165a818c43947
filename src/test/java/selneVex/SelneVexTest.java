package selneVex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvitor.tagd.HostRun;

/**
 * The n-gram library and its console program NgramTester
 */
public class SelneVexTest
{
	@TempDir
	File dir;

	@Test
	public void extractorCountsAcrossLinesAndSkipsHeaders() throws Exception
	{
		NgramExtractor extractor = new NgramExtractor(2, 4);
		extractor.Analyze(new ByteArrayInputStream(">hdr\nACG\nTTTGA\n".getBytes()));
		FrequencyTable freqs = extractor.GetFrequencyTable();

		// every n-gram of 2 to 4 bases of ACGTTTGA, across the line break and up to its end: 7 + 6 + 5
		assertEquals(18, freqs.N());
		assertEquals(1, freqs.get("GTT").get_count());
		assertEquals(2, freqs.get("TT").get_count());
		assertEquals(1, freqs.get("TTGA").get_count());
		assertNull(freqs.get("hd"));
		assertNull(freqs.get(">h"));

		File index = new File(dir, "ngram.idx");
		freqs.Store(index);
		FrequencyTable loaded = FrequencyTable.Load(index.getPath());
		assertEquals(18, loaded.N());
		assertEquals(2, loaded.get("TT").get_count());

		// one size only: AC CG GT TT TT TG GA
		extractor = new NgramExtractor(2, 2);
		extractor.Analyze(new ByteArrayInputStream(">hdr\nACG\nTTTGA\n".getBytes()));
		assertEquals(7, extractor.GetFrequencyTable().N());
		assertEquals(2, extractor.GetFrequencyTable().get("TT").get_count());
	}

	@Test
	public void entropyOfKnownTable()
	{
		FrequencyTable freqs = new FrequencyTable();
		for (String ngram : new String[] { "AC", "AC", "CG", "ACG" })
			freqs.IncrementCountItem(ngram);
		// AC (1/2), ACG (1/4), CG (1/4); CGT is not in the table
		double expected = -(0.5 * EntropyLib.Log2(0.5) + 2 * 0.25 * EntropyLib.Log2(0.25)) / EntropyLib.Log2(4);
		assertEquals(expected, EntropyLib.ComputeEntropy("ACGT", freqs, 2, 3), 1e-9);
	}

	@Test
	public void testerDumpsIndexAndPrintsEntropy() throws Exception
	{
		// NgramTester's fixed index path is a file of that name in the working folder here
		File index = new File("C:\\Projects\\workspace\\tagd\\cf\\ngram.idx");
		FrequencyTable freqs = new FrequencyTable();
		for (String ngram : new String[] { "ACG", "ACG", "ACG", "CGA" })
			freqs.IncrementCountItem(ngram);
		freqs.Store(index);

		String printed;
		try
		{
			printed = HostRun.Printed("ACG\n", () -> NgramTester.main(new String[0]));
		} finally {
			index.delete();
		}
		assertTrue(printed.contains("ngram frequency table accounts for N=4 ngrams and 2 unique ngrams"));
		assertTrue(printed.contains("entropy = " + (-0.75 * EntropyLib.Log2(0.75) / EntropyLib.Log2(3))));
	}
}
