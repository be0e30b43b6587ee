package com.valnotix.NLP3.morphology;

/**
 * The 67 morphological attributes. An attribute set is 9 bytes, bit i in byte i/8 at position
 * i%8 (as RSet and SetUtils keep it); the part of speech is one of its bits. names is read by
 * CompileMorphology and by a grammar's `set of external` type.
 */
public interface IMorphology
{
	public static final String[] names = {
		// part of speech: 0-11
		"noun", "verb", "adj", "art", "pron", "adv", "prep", "conj", "partcl", "num", "interj", "ptcp",
		// gender 12-14, number 15-16, case 17-20, person 21-23
		"masc", "fem", "neut", "sg", "pl", "nom", "gen", "acc", "voc", "p1", "p2", "p3",
		// tense 24-31, mood 32-35, voice 36-37, degree 38-40
		"pres", "imperf", "futcont", "aor", "futsimp", "perf", "pluperf", "futperf",
		"ind", "subj", "imper", "infin", "act", "pass", "posit", "comp", "superl",
		// article and pronoun kind 41-49, weak/strong form 50-51, numeral kind 52-55
		"def", "indef", "pers", "poss", "refl", "demon", "rel", "interr", "emph", "weak", "strong",
		"card", "ord", "mult", "coll",
		// conjunction kind 56-57, other 58-66
		"coord", "subord", "proper", "abbr", "indecl", "dim", "aux", "impers", "dep", "learned", "colloq",
		""
	};

	public static final int NUM_ATTRIBUTES = 67;
	public static final int NUM_POS = 12;

	public static final int[] GENDER = { 12, 13, 14 };
	public static final int[] NUMBER = { 15, 16 };
	public static final int[] CASE = { 17, 18, 19, 20 };

	/**
	 * The names of the attributes in the set, joined with '+' (as WLocale.GetOrtho does).
	 */
	public static String GetASet(byte[] attrs)
	{
		String value = "";
		for ( int i = 0; i < NUM_ATTRIBUTES; i++ )
			if ( (attrs[i/8] & (1 << (i % 8))) != 0 )
				value += (value.length() != 0 ? "+" : "") + names[i];
		return value;
	}

	/**
	 * The name of the first part of speech in the set, or "".
	 */
	public static String GetPOS(byte[] attrs)
	{
		for ( int i = 0; i < NUM_POS; i++ )
			if ( (attrs[i/8] & (1 << (i % 8))) != 0 )
				return names[i];
		return "";
	}

	/**
	 * True when pos names a part of speech and the set holds it.
	 */
	public static boolean IsPOS(byte[] attrs, String pos)
	{
		for ( int i = 0; i < NUM_POS; i++ )
			if ( names[i].equals(pos) )
				return (attrs[i/8] & (1 << (i % 8))) != 0;
		return false;
	}
}
