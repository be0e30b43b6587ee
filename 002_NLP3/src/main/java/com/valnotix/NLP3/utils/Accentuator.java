package com.valnotix.NLP3.utils;

import java.text.Normalizer;

/**
 * Puts polytonic Greek accents and breathings on a word, and takes breathings off, by working on
 * the combining marks of the decomposed (NFD) word; results are composed again (NFC).
 * <p>
 * Accent codes (one character of a lemma file's <code>accent</code> attribute): '1', '2', '3' put
 * an acute on the last, second-last or third-last syllable, '4', '5' a circumflex on the last or
 * second-last, '6' a grave on the last. The new accent replaces any accent the word has. Any other
 * code ('0' = none) leaves the accents as they are, as does a word with too few syllables.
 * <p>
 * Breathing codes (the <code>breathing</code> attribute): "1" smooth, "2" rough, put on an initial
 * vowel (on the second letter of an initial diphthong) or an initial rho, replacing any breathing
 * the word has. Any other code ("0" = none) leaves the breathings as they are.
 */
public class Accentuator {

	private static final char ACUTE = '\u0301', GRAVE = '\u0300', CIRCUMFLEX = '\u0342';
	private static final char SMOOTH = '\u0313', ROUGH = '\u0314', DIAERESIS = '\u0308';

	private static final String ACCENT_CODES = "123456";
	private static final int[] SYLLABLE = { 1, 2, 3, 1, 2, 1 };
	private static final char[] ACCENT = { ACUTE, ACUTE, ACUTE, CIRCUMFLEX, CIRCUMFLEX, GRAVE };

	private static final String VOWELS = "αεηιουω";
	private static final String DIPHTHONGS = " αι ει οι υι αυ ευ ηυ ου ";

	public static String Accentuate(String word, char accent, String breathing) {
		StringBuilder w = new StringBuilder(Normalizer.normalize(word, Normalizer.Form.NFD));

		int code = ACCENT_CODES.indexOf(accent);
		if (code >= 0) {
			StringBuilder bare = remove(w, "" + ACUTE + GRAVE + CIRCUMFLEX);
			int[] nuclei = nuclei(bare);
			int syllable = nuclei.length - SYLLABLE[code];
			if (syllable >= 0) {
				w = bare;
				w.insert(clusterEnd(w, nuclei[syllable]), ACCENT[code]);
			}
		}

		char mark = breathing == null || breathing.length() == 0 ? '0' : breathing.charAt(0);
		if (mark == '1' || mark == '2') {
			StringBuilder bare = remove(w, "" + SMOOTH + ROUGH);
			char first = bare.length() > 0 ? Character.toLowerCase(bare.charAt(0)) : ' ';
			int at = -1;
			if (first == 'ρ')
				at = 0;
			else if (VOWELS.indexOf(first) >= 0)
				at = nuclei(bare)[0];
			if (at >= 0) {
				w = bare;
				w.insert(at + 1, mark == '1' ? SMOOTH : ROUGH);
			}
		}

		return Normalizer.normalize(w, Normalizer.Form.NFC);
	}

	public static String RemoveBreathings(String word) {
		String w = Normalizer.normalize(word, Normalizer.Form.NFD);
		return Normalizer.normalize(remove(w, "" + SMOOTH + ROUGH), Normalizer.Form.NFC);
	}

	// the decomposed word without the given marks
	private static StringBuilder remove(CharSequence w, String marks) {
		StringBuilder r = new StringBuilder(w.length());
		for (int i = 0; i < w.length(); i++)
			if (marks.indexOf(w.charAt(i)) < 0)
				r.append(w.charAt(i));
		return r;
	}

	private static boolean isMark(char c) {
		return Character.getType(c) == Character.NON_SPACING_MARK;
	}

	// index after the letter at i and its combining marks
	private static int clusterEnd(CharSequence w, int i) {
		int j = i + 1;
		while (j < w.length() && isMark(w.charAt(j)))
			j++;
		return j;
	}

	// index of the letter that carries the marks of each syllable, left to right
	private static int[] nuclei(CharSequence w) {
		int[] found = new int[w.length()];
		int n = 0;
		for (int i = 0; i < w.length(); i = clusterEnd(w, i)) {
			char c = Character.toLowerCase(w.charAt(i));
			if (isMark(c) || VOWELS.indexOf(c) < 0)
				continue;
			int j = clusterEnd(w, i);
			if (j < w.length() && DIPHTHONGS.contains(" " + c + Character.toLowerCase(w.charAt(j)) + " ")
					&& w.subSequence(j, clusterEnd(w, j)).toString().indexOf(DIAERESIS) < 0)
				i = j;   // the second letter of a diphthong carries its marks
			found[n++] = i;
		}
		int[] nuclei = new int[n];
		System.arraycopy(found, 0, nuclei, 0, n);
		return nuclei;
	}
}
