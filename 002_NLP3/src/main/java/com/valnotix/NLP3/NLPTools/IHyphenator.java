package com.valnotix.NLP3.NLPTools;

import com.valnotix.NLP3.interfaces.Token;

/**
 * Basic interface to all hyphenators objects
 *
 */
public interface IHyphenator extends ITool{
	
	/**
	 * Hyphenationn flags.
	 * HYPHEN_NO - language hyphenation is not required.
	 */
	public static final int HYPHEN_NO	= 0x0000;
	
	/**
	 * Set hyphenation options.
	 * @param options - see "HYPHEN_" flags
	 */
	void SetOptions(int options);
	
	/**
	 * Perform main language hyphentation
	 * @param tok - token to be hyphenated;
	 * @param hyphens - short array. It MUST be filled with zeros
	 *                  before using in the first call to Hyphenate function
	 * @return see HYPHEN_ flags
	 * @throws exception during hyphenation
	 */
	int Hyphenate(Token tok, short hyphens[])throws Exception;
}
