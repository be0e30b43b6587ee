/*
 * Runs ExtractWords and Lemmas2Words on the same lemma XML and compares the words file and the
 * auxiliary-word file each writes; the two tools give different orders, and Lemmas2Words with -a
 * adds a form.
 */
package com.valnotix.NLP3.tools;

import static org.junit.Assert.assertEquals;

import com.valnotix.NLP3.TestSupport;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ExtractWords and Lemmas2Words on the shipped lemma file. */
public class LemmaWordsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Expected file text: a byte-order mark, the words joined by CRLF, and a final CRLF.
	 */
	private static String lines(String... words) {
		return "\uFEFF" + String.join("\r\n", words) + "\r\n";
	}

	@Test
	public void extractsTheWordsAndAuxiliaryWordsOfTheLemmas() throws Exception {
		String xml = TestSupport.data("morpho_lemmas.xml").getPath();
		File words = new File(tmp.getRoot(), "words.txt"), aux = new File(tmp.getRoot(), "aux.txt");

		// Both tools take the lemma XML, then the words file, then the auxiliary file.
		TestSupport.run(ExtractWords.class, "-r", xml, words.getPath(), aux.getPath());
		assertEquals(lines("λόγος", "λόγου", "λόγῳ", "οἶκος", "οἴκου", "ὁδός", "ὁδῷ", "ἄνθρωπος", "ἀνθρώπου",
				"ῥήτωρ", "ὑγίεια"), TestSupport.read(words));
		assertEquals(lines("τοῦ", "λόγου"), TestSupport.read(aux));

		// -a builds the forms from word, accent and breathing; an accent of "32" gives two forms
		TestSupport.run(Lemmas2Words.class, "-r", "-a", xml, words.getPath(), aux.getPath());
		// The same files are written again, now in Lemmas2Words' order and with one more form.
		assertEquals(lines("λόγος", "λόγου", "λόγῳ", "οἴκου", "οἶκος", "ἀνθρώπου", "ἄνθρωπος", "ὁδός", "ὁδῷ",
				"ὑγίεια", "ὑγιεία", "ῥήτωρ"), TestSupport.read(words));
		assertEquals(lines("λόγου", "τοῦ"), TestSupport.read(aux));
	}
}
