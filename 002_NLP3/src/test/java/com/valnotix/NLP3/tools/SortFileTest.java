/*
 * Checks the two sort tools on small files: both write sorted, CRLF-ended lines with duplicates
 * and blank lines removed, and the locale-based one also merges case variants.
 */
package com.valnotix.NLP3.tools;

import static org.junit.Assert.assertEquals;

import com.valnotix.NLP3.TestSupport;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SortFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sortsAndDropsDuplicatesPastBlankLines() throws Exception {
		File dir = tmp.getRoot();
		// The input mixes an empty line, a whitespace-only line and a duplicate άνα with no final
		// newline; the output keeps three lines.
		File in = TestSupport.write(dir, "in.txt", "ταν\n\nάνα\nνάτα\n  \nάνα");
		File out = new File(dir, "out.txt");
		TestSupport.run(SortFile.class, in.getPath(), out.getPath());
		assertEquals("άνα\r\nνάτα\r\nταν\r\n", TestSupport.read(out));
	}

	@Test
	public void mergesCaseVariantsUsingTheLocale() throws Exception {
		File dir = tmp.getRoot();
		File loc = TestSupport.locale(dir);
		// The three case variants of each word collapse into one lowercase line, so six non-blank
		// lines give two.
		File in = TestSupport.write(dir, "in.txt", "Νάτα\nνάτα\nΝΑΤΑ\n\nΣΠΙΤΙ\nΣπίτι\nσπίτι\n");
		File out = new File(dir, "out.txt");
		TestSupport.run(SortFileUsingLocale.class, loc.getPath(), in.getPath(), out.getPath());
		assertEquals("νάτα\r\nσπίτι\r\n", TestSupport.read(out));
	}
}
