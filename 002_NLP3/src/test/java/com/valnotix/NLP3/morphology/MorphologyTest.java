/*
 * Builds a Greek morphology lexicon. CompileMorphology turns the word list into a .dat file.
 * LexiconDoc then creates the lexicon, adds the locale and adds the morphology as entry 1; when
 * extra lines are given, they are compiled and added as entry 2. The tests read the lexicon
 * through the LexiconDoc -t listing and through the Morphology that ExpandMorphoAnalyzer stores in
 * its properties. They also run ExpandMorphoAnalyzer on InflectDocuments to check ambiguous
 * readings, lemma expansion over both entries, and gender, number and case agreement.
 */
package com.valnotix.NLP3.morphology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.NLPTools.LexiconDoc;
import com.valnotix.NLP3.TestSupport;
import com.valnotix.NLP3.corpus.analyzer.gazeteer.MAttrs;
import com.valnotix.NLP3.corpus.analyzer.inflection.ExpandMorphoAnalyzer;
import com.valnotix.NLP3.corpus.document.InflectDocument;
import com.valnotix.NLP3.corpus.types.GeNuCa;
import com.valnotix.NLP3.corpus.wrapper.WLexiconDoc;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MorphologyTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The README recipe for grmorpho.lex, plus a second morphology entry compiled from extra. */
	private String lexicon(String extra) throws Exception {
		File dir = tmp.getRoot();
		String lex = new File(dir, "grmorpho.lex").getPath();
		File dat = new File(dir, "gr_morphology.dat");
		String out = TestSupport.run(CompileMorphology.class, TestSupport.data("gr_morphology.txt").getPath(), dat.getPath());
		// These counts pin the shipped list, so editing gr_morphology.txt breaks this check until
		// the counts are updated.
		assertTrue(out, out.contains("84 word forms, 13 lemmas"));
		TestSupport.run(LexiconDoc.class, "-c", lex, TestSupport.write(dir, "header.txt", "Ελληνική μορφολογία\n").getPath());
		TestSupport.run(LexiconDoc.class, "-a", lex, TestSupport.locale(dir).getPath(), "-l", "1", "1", "1032");
		TestSupport.run(LexiconDoc.class, "-a", lex, dat.getPath(), "-t", "0x1", "1", "1");
		if (extra != null) {
			File list = TestSupport.write(dir, "extra.txt", extra);
			TestSupport.run(CompileMorphology.class, list.getPath(), new File(dir, "extra.dat").getPath());
			// The extra morphology gets id 2, so a lookup has to search both entries to find its
			// words.
			TestSupport.run(LexiconDoc.class, "-a", lex, new File(dir, "extra.dat").getPath(), "-t", "0x1", "1", "2");
		}
		return lex;
	}

	@Test
	public void compilesTheShippedListIntoAMorphologyEntry() throws Exception {
		String out = TestSupport.run(LexiconDoc.class, "-t", lexicon(null));
		// With extra null the lexicon has two entries, the locale and the morphology; the
		// morphology is listed as type 2 with the flags and id it was added with.
		assertTrue(out, out.contains("Number of entries: 2"));
		assertTrue(out, out.contains("  type: 2\n  flags: 0x1\n  id: 1"));
	}

	@Test
	public void readsAmbiguousFormsAndExpandsLemmasOverTwoEntries() throws Exception {
		Map<String, Object> props = new HashMap<String, Object>();
		props.put("analyzer.lexicon", new WLexiconDoc(lexicon("σκύλος σκύλος noun+masc+sg+nom\nσκύλου σκύλος noun+masc+sg+gen\n")));
		ExpandMorphoAnalyzer expand = new ExpandMorphoAnalyzer(props);
		// The constructor puts the loaded Morphology into the same map under analyzer.main.dic,
		// which is why props is kept and read back.
		Morphology morpho = (Morphology) props.get("analyzer.main.dic");

		assertEquals(new TreeSet<String>(Arrays.asList("ο art+neut+sg+nom+def", "ο art+neut+sg+acc+def",
				"αυτός pron+neut+sg+acc+p3+pers+weak")), readings(morpho, "το"));
		// σκύλου exists only in the extra entry, so finding it shows that lookups reach entry 2.
		assertEquals("[σκύλος noun+masc+sg+gen]", readings(morpho, "σκύλου").toString());
		char[] w = "σκύλου".toCharArray();
		assertTrue(morpho.CheckWord(w, 0, w.length));

		// every form of each lemma, the noun's readings only where #noun is asked for
		InflectDocument doc = new InflectDocument("c", "d", "UTF-8", "μεγάλη πόλη#noun", null);
		expand.Process(doc);
		List<String> lines = Arrays.asList(new String(doc.GetContents()).split("\n"));
		// Each line joins one form of each word, so the line count is the product of the two
		// lemmas' form counts, here 11 × 4 = 44.
		assertEquals(11 * 4, lines.size());
		assertTrue(lines.contains("μεγάλους πόλεων"));
		doc = new InflectDocument("c", "d", "UTF-8", "σκύλου", null);
		expand.Process(doc);
		// The lemma and its one other form come from the extra entry, in that order, each on its
		// own line.
		assertEquals("σκύλος\nσκύλου\n", new String(doc.GetContents()));
		doc = new InflectDocument("c", "d", "UTF-8", "πόλη#verb", null);
		expand.Process(doc);
		// Restricting πόλη to verb readings leaves nothing to expand, so the output is empty.
		assertEquals("", new String(doc.GetContents()));

		// article, adjective and noun agree in gender, number and case
		assertTrue(gnc(morpho, "τη").equals(gnc(morpho, "πόλη")));
		assertTrue(gnc(morpho, "καλή").equals(gnc(morpho, "πόλη")));
		// του and πόλη have no gender, number and case in common, so their merged sets differ.
		assertFalse(gnc(morpho, "του").equals(gnc(morpho, "πόλη")));
	}

	/**
	 * Pairs the lemma with the attribute string for each record id GetRecords returns. The set
	 * removes duplicates and sorts, so the order of the records does not matter.
	 */
	private static TreeSet<String> readings(Morphology morpho, String word) throws Exception {
		int[] ids = new int[16];
		TreeSet<String> set = new TreeSet<String>();
		for (int i = morpho.GetRecords(word.toCharArray(), word.length(), ids) - 1; i >= 0; i--)
			set.add(morpho.get_hw(ids[i]) + " " + morpho.get_aset(ids[i]));
		return set;
	}

	/**
	 * Merges the attribute bytes of every reading into one GeNuCa. Comparing two words then covers
	 * all the gender, number and case values that each word can take.
	 */
	private static GeNuCa gnc(Morphology morpho, String word) throws Exception {
		int[] ids = new int[16];
		byte[] attrs = new byte[9];
		GeNuCa gnc = new GeNuCa(1);
		for (int i = morpho.GetRecords(word.toCharArray(), word.length(), ids) - 1; i >= 0; i--) {
			morpho.get_aset(ids[i], attrs);
			gnc.AddAttributes(new MAttrs(attrs));
		}
		return gnc;
	}
}
