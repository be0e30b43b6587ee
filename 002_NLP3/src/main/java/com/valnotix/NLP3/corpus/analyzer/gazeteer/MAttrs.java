/*
 * Holds a fixed-size set of morphological attributes sized by IMorphology.NUM_ATTRIBUTES, built
 * empty or from raw bytes, and printed through IMorphology.GetASet.
 */
package com.valnotix.NLP3.corpus.analyzer.gazeteer;

import com.valnotix.NLP3.morphology.IMorphology;
import com.valnotix.NLP3.rules.runtime.values.RSet;

/**
 * Morphological Attributes Set
 * @see RSet
 */
public	class MAttrs extends RSet{
	
	public MAttrs(){
		super(IMorphology.NUM_ATTRIBUTES);
	}
	
	public MAttrs(byte[] attrs)
	{
		super(IMorphology.NUM_ATTRIBUTES,attrs);
	}
	
	public String toString()
	{
		return IMorphology.GetASet(RawBytes());
	}
}
