/*
 * Tests the Speller against a Greek lexicon built once for the class, from the shipped word list
 * and locale, in the same steps a user runs. Each test takes the first real token of a string from
 * the locale's tokenizer and checks it with a speller made for one set of options. The tests cover
 * how surrounding symbols are trimmed, how capitals and the ignore options are treated, and what
 * Correct offers. The java and lexicon helpers are public, so other tests reuse them.
 */
package com.valnotix.NLP3.NLPTools.speller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.NLPTools.ISpeller;
import com.valnotix.NLP3.NLPTools.LexiconDoc;
import com.valnotix.NLP3.NLPTools.tokenizer.ReaderTokenizer;
import com.valnotix.NLP3.TestSupport;
import com.valnotix.NLP3.dictionary.trie.MakeTrie;
import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.Token;
import com.valnotix.NLP3.locale.NLP_Factory;
import com.valnotix.NLP3.utils.CharUtils;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpellerTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static LexiconDoc lexicon;

	/** Runs a tool in its own JVM, as a user does: MakeTrie and CorpusProcessor keep counts in statics. */
	public static String java(Class<?> tool, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), tool.getName()));
		cmd.addAll(Arrays.asList(args));
		// Stderr is merged into stdout and read before waiting, so a full pipe cannot stall the
		// tool, and a non-zero exit fails with everything the tool printed.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	/** Builds gr.lex from the shipped word list and locale, with the commands of the README. */
	public static File lexicon(File dir) throws Exception {
		File trie = new File(dir, "gr_words.trie");
		String lex = new File(dir, "gr.lex").getPath();
		java(MakeTrie.class, "-m", trie.getPath(), TestSupport.data("gr_words.txt").getPath());
		TestSupport.run(LexiconDoc.class, "-c", lex, TestSupport.write(dir, "header.txt", "Ελληνικό λεξικό\n").getPath());
		TestSupport.run(LexiconDoc.class, "-a", lex, TestSupport.locale(dir).getPath(), "-l", "1", "1", "1032");
		TestSupport.run(LexiconDoc.class, "-a", lex, trie.getPath(), "-t", "0x1", "1", "3");
		return new File(lex);
	}

	@BeforeClass
	public static void build() throws Exception {
		// One opened lexicon serves every test; the class-rule folder that holds its files lasts
		// until the class ends.
		lexicon = new LexiconDoc(lexicon(tmp.getRoot()).getPath(), new NLP_Factory());
		lexicon.Open();
	}

	/** Reads the first token of text, after its leading blanks. */
	private static Token token(String text) throws Exception {
		ReaderTokenizer tokenizer = new ReaderTokenizer(lexicon.getLocale(1032, 1));
		tokenizer.reset(new StringReader(text));
		Token token = new Token();
		// Tokens of type 0 are skipped; at the end of input, the last token read is returned.
		while (tokenizer.read_token(token) > 0 && token.type == 0)
			;
		return token;
	}

	private static Speller speller(int options) throws Exception {
		Speller speller = new Speller(true);
		speller.SetMainDict(lexicon);
		speller.SetOptions(options);
		return speller;
	}

	@Test
	public void checkLeavesOutSymbolsAndRetriesAFirstCapital() throws Exception {
		Speller speller = speller(0);
		Token tok = token("«Σκύλος»,");
		assertTrue(speller.Check(tok));
		// the word alone is checked; the callers give back the 2 trailing symbols
		assertEquals("Σκύλος", tok.toString());
		assertEquals(2, tok.length - (tok.tokstart + tok.toklength));

		assertTrue(speller.Check(token("Ελλάδα")));
		assertTrue(speller.Check(token("Ο")));
		// The all-capital form without its accent is rejected when no option is set, while the
		// first-capital forms above pass.
		assertFalse(speller.Check(token("ΣΚΥΛΟΣ")));
		tok = token("»,");
		assertTrue(speller.Check(tok));
		assertEquals(2, tok.toklength);
	}

	@Test
	public void ignoreOptionsAndCorrectionsFollowTheTrimmedWord() throws Exception {
		assertFalse(speller(0).Check(token("Σκίλος")));
		assertTrue(speller(ISpeller.IGNORE_FIRST_CAP_WORDS).Check(token("Σκίλος")));
		assertTrue(speller(ISpeller.IGNORE_WITH_DIGIT_WORDS).Check(token("σκ1λος")));
		// The comma is trimmed before the check, so the word has no symbols left and this option
		// does not excuse it; in the same way, the guillemets are removed before the all-caps
		// option applies.
		assertFalse(speller(ISpeller.IGNORE_WITH_SYMBOLS_WORDS).Check(token("σκίλος,")));
		assertTrue(speller(ISpeller.IGNORE_ALL_CAPS_WORDS).Check(token("«ΣΚΙΛΟΣ»")));

		Speller full = speller(ISpeller.FULL_CORRECTION_METHOD);
		IAlternatives alts = full.Correct(token("«ΣΚΙΛΟΣ»"));
		char[] alt = new char[256];
		// The first alternative keeps the token's capitals; the buffer holds it zero-terminated,
		// so wcslen gives its length, and a correctly spelled word gets null.
		alts.Get(0, alt);
		assertEquals("ΣΚΥΛΟΣ", new String(alt, 0, CharUtils.wcslen(alt)));
		assertNull(full.Correct(token("σκύλος")));
	}
}
