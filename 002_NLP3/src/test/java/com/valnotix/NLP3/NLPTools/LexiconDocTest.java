/*
 * Builds small lexicon files with the LexiconDoc command line, as a user does, and reads them back
 * both through its listing and through an opened LexiconDoc. The first test checks the header
 * text, the entry records the listing prints, and the locale entry's case and accent tables. The
 * second packs a word trie and a compiled rule dictionary, then gets each back as a working
 * dictionary object.
 */
package com.valnotix.NLP3.NLPTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.NLPTools.speller.SpellerTest;
import com.valnotix.NLP3.TestSupport;
import com.valnotix.NLP3.dictionary.trie.CompressedTRIE;
import com.valnotix.NLP3.dictionary.trie.MakeTrie;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.locale.NLP_Factory;
import com.valnotix.NLP3.rules.parser.MainParserTest;
import com.valnotix.NLP3.rules.runtime.RulesDic;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LexiconDocTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createsAppendsAndListsWithAGreekHeader() throws Exception {
		File dir = tmp.getRoot();
		File loc = TestSupport.locale(dir);
		File words = TestSupport.write(dir, "words.txt", "σπίτι\nγάτα\n");
		String lex = new File(dir, "t.lex").getPath();

		TestSupport.run(LexiconDoc.class, "-c", lex, TestSupport.write(dir, "License.txt", "Ελληνικό λεξικό ©\n").getPath());
		// The listing below reads the first of the three numbers as the entry's flags and the last
		// as its id: "-l 1 1 1032" lists as flags 0x1 with id 1032, and "-w 0x4 1 2" as flags 0x4
		// with id 2.
		TestSupport.run(LexiconDoc.class, "-a", lex, loc.getPath(), "-l", "1", "1", "1032");
		TestSupport.run(LexiconDoc.class, "-a", lex, words.getPath(), "-w", "0x4", "1", "2");
		String out = TestSupport.run(LexiconDoc.class, "-t", lex);

		assertTrue(out, out.contains("Copyright String: Ελληνικό λεξικό ©"));
		// The header given with -c is not counted, so the two -a calls make two entries.
		assertTrue(out, out.contains("Number of entries: 2"));
		assertTrue(out, out.contains("  type: 6\n  flags: 0x1\n  id: 1032"));
		assertTrue(out, out.contains("  type: 3\n  flags: 0x4\n  id: 2"));

		// the locale entry is found again by its id and sub id
		LexiconDoc doc = new LexiconDoc(lex, new NLP_Factory());
		doc.Open();
		ILocale locale = doc.getLocale(1032, 1);
		assertEquals('Ά', locale.toUpperCase('ά'));
		assertEquals('ά', locale.toAccent('α'));
	}

	@Test
	public void getDictionaryLoadsTrieAndRulesEntries() throws Exception {
		File dir = tmp.getRoot();
		String lex = new File(dir, "d.lex").getPath();
		File trie = new File(dir, "w.trie"), dic = new File(dir, "tiny.dic");
		// MakeTrie runs in a JVM of its own through SpellerTest.java.
		SpellerTest.java(MakeTrie.class, "-m", trie.getPath(), TestSupport.write(dir, "w.txt", "σπίτι\nγάτα\n").getPath());
		File gr = TestSupport.write(dir, "tiny.gr", "options:\n grammar = \"tiny\";\n maxdepth = \"4\";\ntypes:\n lemma is text;\n"
				+ " phrase is value of (NP);\nfeatures:\n LEMMA is lemma;\n PHRASE as final is phrase;\n"
				+ "rules:\n/* NP με */\n[PHRASE = NP] => \\ [LEMMA = \"με\"] / ;\n");
		String[] run = MainParserTest.compile(dir, "--grammar", gr.getPath(), "--dictionary", dic.getPath());
		// Passes only when the first element of the compiler's result is "0"; the third element is
		// shown as the failure message.
		assertEquals(run[2], "0", run[0]);
		TestSupport.run(LexiconDoc.class, "-c", lex, TestSupport.write(dir, "License.txt", "λεξικό\n").getPath());
		TestSupport.run(LexiconDoc.class, "-a", lex, trie.getPath(), "-t", "0x1", "1", "3");
		TestSupport.run(LexiconDoc.class, "-a", lex, dic.getPath(), "-r", "0", "1", "1");

		LexiconDoc doc = new LexiconDoc(lex, new NLP_Factory());
		doc.Open();
		char[] w = "γάτα".toCharArray();
		// Index 0 gives the trie and index 1 the rules dictionary, the order in which the entries
		// were added; Name returns "tiny", the grammar name set in the options.
		assertTrue(((CompressedTRIE) doc.getDictionary(0)).CheckWord(w, 0, w.length));
		assertEquals("tiny", ((RulesDic) doc.getDictionary(1)).Name());
	}
}
