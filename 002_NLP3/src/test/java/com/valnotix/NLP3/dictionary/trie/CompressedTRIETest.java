/*
 * Builds tries from tiny word lists with MakeTrie -m, run in a separate JVM through
 * SpellerTest.java, and loads each one with CompressedTRIE.LoadData. Both tests cover words that
 * share a prefix. GetRecords must find a short word stored after a longer one, and CheckWord must
 * refuse strict prefixes of a stored word.
 */
package com.valnotix.NLP3.dictionary.trie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.NLPTools.speller.SpellerTest;
import com.valnotix.NLP3.TestSupport;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompressedTRIETest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void getRecordsFindsAWordStoredAfterAnotherOnItsStatePiece() throws Exception {
		File dir = tmp.getRoot();
		File trie = new File(dir, "w.trie");
		SpellerTest.java(MakeTrie.class, "-m", trie.getPath(), TestSupport.write(dir, "w.txt", "γαβ\nγα\n").getPath());
		CompressedTRIE ctrie = new CompressedTRIE();
		ctrie.LoadData(new FileInputStream(trie));
		// GetRecords takes the word's length, not an offset. The same prefix γα resolves to one
		// record as a word of its own and one as the start of γαβ.
		assertEquals(1, ctrie.GetRecords("γα".toCharArray(), 2, new int[4]));
		assertEquals(1, ctrie.GetRecords("γαβ".toCharArray(), 3, new int[4]));
	}

	@Test
	public void checkWordStopsAtTheEndOfAWordThatPrefixesAnInfix() throws Exception {
		File dir = tmp.getRoot();
		File trie = new File(dir, "w.trie");
		SpellerTest.java(MakeTrie.class, "-m", trie.getPath(), TestSupport.write(dir, "w.txt", "σπίτι\n").getPath());
		CompressedTRIE ctrie = new CompressedTRIE();
		ctrie.LoadData(new FileInputStream(trie));
		// Stopping inside the word at 3 or 4 letters must not count as a match; only all 5 letters
		// do.
		assertFalse(ctrie.CheckWord("σπί".toCharArray(), 0, 3));
		assertFalse(ctrie.CheckWord("σπίτ".toCharArray(), 0, 4));
		assertTrue(ctrie.CheckWord("σπίτι".toCharArray(), 0, 5));
	}
}
