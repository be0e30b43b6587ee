/*
 * Holds orthographic flags in a set of WLocale.NUM_ORTHO_VALUES entries. SetOrthoType maps a
 * locale token-type bit mask onto fixed indices 0 to 9, and toString renders the set through
 * WLocale.GetOrtho.
 */
package com.valnotix.NLP3.corpus.analyzer.gazeteer;

import com.valnotix.NLP3.corpus.wrapper.WLocale;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.rules.runtime.values.RSet;

/**
 * Orthographic Attributes Set
 * @see RSet
 */
public class OAttrs extends RSet{

	public OAttrs(){
		super(WLocale.NUM_ORTHO_VALUES);
	}
	
	public OAttrs(byte[] attrs)
	{
		super(WLocale.NUM_ORTHO_VALUES,attrs);
	}
	
	public void SetOrthoType(int type)
	{
		// Clearing first keeps flags from an earlier type from remaining. Each bit then sets its
		// index independently, so NORMAL_WORD with WITH_LETTERS_WORD sets indices 1 and 4.
		Clear();
		// SPACE_WORD is compared for equality, not tested as a bit, so index 0 is set only when it
		// is the whole type value.
		if (type == ILocale.SPACE_WORD) Set(new int[]{0});
		if ((type & ILocale.NORMAL_WORD)!=0) Set(new int[]{1});
		if ((type & ILocale.FIRST_CAP_WORD)!=0) Set(new int[]{2});
		if ((type & ILocale.ALL_CAPS_WORD)!=0) Set(new int[]{3});
		if ((type & ILocale.WITH_LETTERS_WORD)!=0) Set(new int[]{4});
		if ((type & ILocale.WITH_DIGITS_WORD)!=0) Set(new int[]{5});
		if ((type & ILocale.WITH_SYMBOLS_WORD)!=0) Set(new int[]{6});
		if ((type & ILocale.WITH_DOTS_WORD)!=0) Set(new int[]{7});
		if ((type & ILocale.WITH_FOREIGN_CHARS)!=0) Set(new int[]{8});
		if ((type & ILocale.WITH_SPACE_CHARS)!=0) Set(new int[]{9});
	}
	
	public String toString()
	{
		return WLocale.GetOrtho(RawBytes());
	}
}
