package com.valnotix.NLP3.NLPTools;

import com.valnotix.NLP3.interfaces.IChangeDictionary;
import com.valnotix.NLP3.interfaces.IDictionary;
import com.valnotix.NLP3.interfaces.ILearnDictionary;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Token;

/**
 * Basic Speller class
 *
 */
public interface IMainSpeller extends ISpeller, ITool{
	
	/**
	 * Get locale IDENTIFIER of the main language
	 * @return main locale
	 */
	ILocale GetMainLocale();
	
	/**
	 * Get locale of the secondary language
	 * @return secondary locale or NULL
	 */
	ILocale GetSecondaryLocale();
	
	/**
	 * Get dictionary information for main dictionary
	 * NOTE: dict_id is equivalent INVALID_DICT
	 * @return dictionary entry
	 */
	DictEntry GetMainDictionary();
	
	/**
	 * Use specified user dictionaries for spell check 
	 * @param dict_ids array of dictionary IDENTIFIERS to use for spell check.
	 * @param numDicts IDENTIFIER associated to each dictionary is a value
	 *                 from 0 t 4. Zero is the main dictionary.
	 */
	void UseDicts(int dict_ids[], int numDicts);
	
	/**
	 * Add an additional user dictionary to speller.
	 * @param u_dict - dictionary object of type user dictionary.
	 * @return dictionary ddentifier asigned to the dictionary.
	 * @throws exception
	 */
	int AddUserDict(IDictionary u_dict)throws Exception;
	
	/**
	 * Set an existing dictionary for speller as exclude dictionary.
	 * @param ex_dict
	 * @throws exception
	 */
	void SetExcludeDict(IDictionary ex_dict)throws Exception;
	
	/**
	 * Remove user dictionary prviously added to speller.
	 * This represents a dynamic deleting of a dictionary from dictionaries list.
	 * @param dict_id (dictionary identifier)
	 * @return dictionary object removed from dictionaries list
	 * @throws exception
	 */
	IDictionary RemoveDict(int dict_id)throws Exception;
	
	/**
	 * Return a learning dictionary associated with speller.
	 * Look also AddUserDict function and ISpeller implementation
	 * @param dict_id
	 * @return learning dictionary
	 * @throws exception
	 */
	ILearnDictionary GetLearnDict(int dict_id)throws Exception;
	
	/**
	 * Return a change dictionary associated with speller.
	 * Look also AddUserDict function and ISpeller implementation
	 * @param dict_id
	 * @return change dictionary
	 * @throws exception
	 */
	IChangeDictionary GetChangeDict(int dict_id)throws Exception;
	
	/**
	 * Ignore all
	 * @param mis_word - word to ignore for this dictionary
	 * @throws exception
	 */
	void IgnoreAll(Token mis_word)throws Exception;
	
	/**
	 * Perform a change once operation on a misspelled word.
	 * This function affect only learn dictionaries previously included to speller.
	 * Some dictionaries affected are main dictionary, secondary dictionary and user dictionaries
	 * @param mis_word - misspelled word 
	 * @throws exception
	 */
	void ChangeOnce(Token mis_word)throws Exception;
	
	/**
	 * Perform change All operation on a misspelled word.
	 * The effect of this method depends on dictionary flags
	 * @param mis_word - misspelled word IDENTIFIER
	 * @throws exception
	 */
	void ChangeAll(Token mis_word)throws Exception;
	
	/**
	 * Add a word to speller dictionaries.
	 * NOTE: word will be added only if permited by speller dictionaries.
	 * @param did_mask - IDENTIFIERS of dictionaries for adding.
	 * @param new_word - new word
	 * @throws exception
	 */
	void Add(int did_mask, Token new_word)throws Exception;
	
	/**
	 * Remove a word from speller dictionaries for specified dictionary.
	 * Word will be removed only if permited by dictionaries.
	 * NOTE: If for a given word correction is done, 
	 *       a new checking will establish problem type to SPELL_PROBLEMS_MISSPELLING.
	 *       No correction performed if speller boject is not set.
	 * @param did_mask - IDENTIFIER of dictionaries for removing.
	 * @param word - the word
	 * @throws exception
	 */
	void Remove(int did_mask, Token word)throws Exception;
}
