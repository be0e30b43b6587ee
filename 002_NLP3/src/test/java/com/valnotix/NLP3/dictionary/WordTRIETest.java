/*
 * Builds a small lexicon with the LexiconDoc command line: it creates the file with a header, adds
 * the locale, then adds a three-word list as entry 1. The test opens that entry as a WordTRIE and
 * matches "αβ*" with the correction for language 1032, sub-id 1. The trailing star must find both
 * αβ and the longer αβγ it prefixes, and must stop finding αβγ once RemWord deletes it.
 */
package com.valnotix.NLP3.dictionary;

import static org.junit.Assert.assertEquals;

import com.valnotix.NLP3.NLPTools.LexiconDoc;
import com.valnotix.NLP3.TestSupport;
import com.valnotix.NLP3.correction.Alternatives;
import com.valnotix.NLP3.interfaces.IDictionary;
import com.valnotix.NLP3.locale.NLP_Factory;
import com.valnotix.NLP3.utils.CharUtils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WordTRIETest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void wildcardFindsAStoredWordThatPrefixesAnother() throws Exception {
		File dir = tmp.getRoot();
		String lex = new File(dir, "w.lex").getPath();
		TestSupport.run(LexiconDoc.class, "-c", lex, TestSupport.write(dir, "h.txt", "λεξικό\n").getPath());
		TestSupport.run(LexiconDoc.class, "-a", lex, TestSupport.locale(dir).getPath(), "-l", "1", "1", "1032");
		// γα lies outside the αβ branch, so it checks that the star pattern skips words that don't
		// share its prefix.
		TestSupport.run(LexiconDoc.class, "-a", lex, TestSupport.write(dir, "w.txt", "αβ\nαβγ\nγα\n").getPath(), "-w", "0x4", "1", "2");
		NLP_Factory factory = new NLP_Factory();
		LexiconDoc doc = new LexiconDoc(lex, factory);
		doc.Open();

		assertEquals("αβ αβγ ", matches(factory, doc.getDictionary(1), "αβ*"));

		// a removed word at the end of a branch is no longer found
		((WordTRIE) doc.getDictionary(1)).RemWord("αβγ".toCharArray(), 0, 3);
		assertEquals("αβ ", matches(factory, doc.getDictionary(1), "αβ*"));
	}

	/**
	 * Runs the pattern with the NUL terminator that FindMatches expects and joins the alternatives
	 * in the order Alternatives holds them. Each word is followed by one space, so αβ and αβγ give
	 * "αβ αβγ " and no match gives "".
	 */
	private static String matches(NLP_Factory factory, IDictionary dict, String pattern) throws Exception {
		Alternatives alts = new Alternatives(1024);
		factory.GetCorrection(1032, 1).FindMatches((pattern + "\0").toCharArray(), dict, alts);
		String found = "";
		char[] w = new char[256];
		for (int i = 0; i < alts.Count(); i++)
			found += new String(alts.Get(i, w), 0, CharUtils.wcslen(w)) + " ";
		return found;
	}
}
