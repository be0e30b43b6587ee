package com.valnotix.NLP3.NLPTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.TestSupport;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.locale.NLP_Factory;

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
		TestSupport.run(LexiconDoc.class, "-a", lex, loc.getPath(), "-l", "1", "1", "1032");
		TestSupport.run(LexiconDoc.class, "-a", lex, words.getPath(), "-w", "0x4", "1", "2");
		String out = TestSupport.run(LexiconDoc.class, "-t", lex);

		assertTrue(out, out.contains("Copyright String: Ελληνικό λεξικό ©"));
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
}
