package com.valnotix.NLP3.NLPTools;

import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.INLP_Factory;
import com.valnotix.NLP3.interfaces.Token;

/**
 * Base class to all speller objects
 *
 */
public interface ISpellClass {
		/**
		 * Use specified alternative speller.
		 * @param p_alt_slr - alternative speller
		 */
		void UseAltSpeller(ISpeller p_alt_slr);
		
		/**
		 * Use user dictionaries
		 * @param p_dicts - user dictionaries
		 * @param num_dicts - number of dictionaries
		 * @param nlp_factory - factory object to get locale info of spell tokens
		 */
		void UseDictionaries(ISpeller.DictEntry[] p_dicts, int num_dicts, INLP_Factory nlp_factory);
		
		/**
		 * Use options of speller
		 * @param dwOptions
		 */
		void UseOptions(int dwOptions);
		
		/**
		 * Initialize value for the main locale and
		 * for a secondary locale (for two locale lexicon)
		 * @param main_locale - main locale IDENTIFIER
		 * @param second_locale - second locale IDENTIFIER
		 */
		void UseLocales( ILocale main_locale, ILocale second_locale);
		
		/**
		 * Test if a token type is allowed for spell check
		 * @param tok 
		 * @param isSplitted 	if token parts are splitted
		 * @return 	true if given taken type is allowed
		 */
		boolean IsTokenTypeHandled(Token tok, boolean isSplitted);
		
		/**
		 * Test if an user dictionary with given ID is
		 * used in the current check
		 * @param p_dict_entry
		 * @return true if can be used
		 */
		boolean CanDictUsed(ISpeller.DictEntry p_dict_entry);
		
		/**
		 * Check given word.
		 * NOTE: Token objects must be only of type spell checkable.
		 * @param p_word
		 * @return true if the word was found in dictionaries
		 * @throws exception
		 */
		boolean Check(Token p_word)throws Exception;
		
		/**
		 * Auto check just single given word
		 * @param tok
		 * @return true if word was found in dictionaries
		 * @throws exception
		 */
		boolean AutoCheck(Token tok)throws Exception;
		
		/**
		 * Get word corrections
		 * @param p_word - word to be corrected
		 * @param corrections - alternative object to be filled
		 * @return number of alternatives
		 * @throws exception
		 */
		int Correct(Token p_word, IAlternatives corrections/*OUT*/)throws Exception;
}
