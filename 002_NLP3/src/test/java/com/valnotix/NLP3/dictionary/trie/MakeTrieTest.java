/*
 * Runs MakeTrie in its three modes on a word list that contains a blank line. -m builds a trie and
 * reports 3 strings, so the blank line is skipped, not stored. -t finds every word of the list. -c
 * builds from the first file and reports the words of the second that are not in it.
 */
package com.valnotix.NLP3.dictionary.trie;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.TestSupport;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MakeTrieTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void makesTestsAndChecksATriePastABlankLine() throws Exception {
		File dir = tmp.getRoot();
		File words = TestSupport.write(dir, "words.txt", "σπίτι\nγάτα\n\nάνθρωπος\n");
		File trie = new File(dir, "w.trie");

		String out = TestSupport.run(MakeTrie.class, "-m", trie.getPath(), words.getPath());
		assertTrue(out, out.contains("3 strings"));
		out = TestSupport.run(MakeTrie.class, "-t", trie.getPath(), words.getPath());
		assertFalse(out, out.contains("not found"));

		// Loading the trie directly confirms that the word after the blank line was stored, not
		// only counted.
		CompressedTRIE ctrie = new CompressedTRIE();
		ctrie.LoadData(new FileInputStream(trie));
		char[] w = "άνθρωπος".toCharArray();
		assertTrue(ctrie.CheckWord(w, 0, w.length));

		// -c builds from the lexicon (first file) and reports the test file's unknown words
		File test = TestSupport.write(dir, "test.txt", "γάτα\nσκύλος\n");
		out = TestSupport.run(MakeTrie.class, "-c", words.getPath(), test.getPath());
		// The message is matched exactly as the tool prints it, so changing its wording breaks
		// this check.
		assertTrue(out, out.contains("Word: σκύλος nor found."));
		assertFalse(out, out.contains("Word: γάτα"));
	}
}
