/*
 * Checks that Alternatives refuses a word with no room left for its terminator. A 64-character
 * buffer holds the 30-character word and its terminator (31 characters) and refuses a 33-character
 * word. The refused word must leave the stored one unchanged.
 */
package com.valnotix.NLP3.correction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AlternativesTest {

	@Test
	public void aWordThatLeavesNoRoomForItsTerminatorIsRefused() throws Exception {
		Alternatives alts = new Alternatives(64);
		// Each array is one longer than its filled part, so its last, default zero char ends the
		// word that Add copies.
		char[] first = new char[31], last = new char[34];
		java.util.Arrays.fill(first, 0, 30, 'α');
		java.util.Arrays.fill(last, 0, 33, 'β');
		assertTrue(alts.Add(first, 0));
		// 33 characters are left, one short of the word and its terminator
		assertFalse(alts.Add(last, 0));
		assertEquals(1, alts.Count());
		assertEquals(30, new String(alts.Get(0, new char[64])).indexOf('\0'));
	}
}
