package com.valnotix.NLP3.NLPTools;

import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.INLP_Factory;

/**
 * Basic Speller class
 *
 */
public interface IAltSpeller extends ISpeller {

	/**
	 * Set dictionaries for speller.
	 * Call SetDictionaries after UseDicts to set or change dictionaries
	 */
	void SetDictionaries(DictEntry[] dicts, INLP_Factory nlp_factory);
	
	/**
	 * Use specified user dictionaries for spell check 
	 * @param mask 0x1 use dict 1; 0x2 use dict 2; 0x4 use dict 3; 0x8 use dict 4
	 */
	void UseDicts(int mask);
	
	/**
	 * Initialize value for the main locale and 
	 * a secondary locale (in the case of two locale lexicon)
	 * @param main_locale - main locale IDENTIFIER
	 * @param second_locale - second locale IDENTIFIER
	 */
	void UseLocales(ILocale main_locale, ILocale second_locale);
}
