package com.valnotix.NLP3.corpus.analyzer.gazeteer;

import com.valnotix.NLP3.corpus.wrapper.WLocale;
import com.valnotix.NLP3.rules.runtime.values.RSet;

/**
 * Orthographic Attributes Set
 * @see RSet
 */
public class OAttrs extends RSet{

	/**
	 * Ten elements, one for each type bit tested in SetOrthoType.
	 */
	public OAttrs(){
		super(WLocale.NUM_ORTHO_VALUES);
	}
	
	public OAttrs(byte[] attrs)
	{
		super(WLocale.NUM_ORTHO_VALUES,attrs);
	}
	
	/**
	 * Element order differs from bit order: 0x10 maps to 7, while 0x20 and 0x40 map to 5 and 6.
	 */
	public void SetOrthoType(int type)
	{
		// Clearing first keeps a reused set from holding bits of an earlier type.
		Clear();
		if (type == 0) Set(new int[]{0});
		if ((type & 1)!=0) Set(new int[]{1});
		if ((type & 2)!=0) Set(new int[]{2});
		if ((type & 4)!=0) Set(new int[]{3});
		if ((type & 8)!=0) Set(new int[]{4});
		if ((type & 0x20)!=0) Set(new int[]{5});
		if ((type & 0x40)!=0) Set(new int[]{6});
		if ((type & 0x10)!=0) Set(new int[]{7});
		if ((type & 0x80)!=0) Set(new int[]{8});
		if ((type & 0x100)!=0) Set(new int[]{9});
	}
	
	public String toString()
	{
		return WLocale.GetOrtho(RawBytes());
	}
}
