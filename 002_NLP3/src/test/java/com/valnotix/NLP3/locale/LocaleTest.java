/*
 * Loads the locale file built by TestSupport.locale once for the whole class and shares it across
 * the tests. It checks the word-type flags, conversion of a word to a given type, and comparisons
 * with and without case. Some of those comparisons use characters outside the Greek set.
 */
package com.valnotix.NLP3.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.TestSupport;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocaleTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static Locale locale;

	@BeforeClass
	public static void load() throws Exception {
		locale = new Locale(TestSupport.locale(tmp.getRoot()).getPath());
	}

	@Test
	public void getWordTypeSetsAllCapitals() {
		// Masking with 6 keeps just the capital flags: value 4 for all capitals, 2 for a first
		// capital only, 0 for lower case.
		assertEquals(4, locale.GetWordType("ΑΘΗΝΑ".toCharArray()) & 6);
		assertEquals(2, locale.GetWordType("Αθήνα".toCharArray()) & 6);
		assertEquals(0, locale.GetWordType("αθήνα".toCharArray()) & 6);
	}

	@Test
	public void toStringOfAWordWithoutTerminator() {
		// The second argument is the word type from GetWordType. Type 4 gives all capitals and
		// type 2 only a first capital, and the word's accent is kept.
		assertEquals("ΑΘΗΝΑ", locale.toString("αθηνα".toCharArray(), 4));
		assertEquals("Αθήνα", locale.toString("αθήνα".toCharArray(), 2));
	}

	@Test
	public void equalIgnoringCaseWithCharactersOutsideTheSet() {
		assertTrue(locale.equal("ΑΘΗΝΑ".toCharArray(), "αθηνα".toCharArray(), true, 0));
		// Latin a and Greek α must not compare equal in either order, whatever flags are passed.
		assertFalse(locale.equal("a".toCharArray(), "α".toCharArray(), true, 0));
		assertFalse(locale.equal("α".toCharArray(), "a".toCharArray(), false, 4));
		assertFalse(locale.equal("a".toCharArray(), "b".toCharArray(), true, 0));
		// a first-capital word compares from its own start
		assertTrue(locale.equal("σε αθήνα".toCharArray(), 3, 5, "Αθήνα".toCharArray(), false, 2));
	}
}
