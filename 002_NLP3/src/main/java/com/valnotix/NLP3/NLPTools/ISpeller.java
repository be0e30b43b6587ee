package com.valnotix.NLP3.NLPTools;

import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.IDictionary;
import com.valnotix.NLP3.interfaces.Token;

/**
 * Basic Speller class
 *
 */
public interface ISpeller {
	/**
	 * This is spell check options and mode flags:
	 */

	public final static int IGNORE_FIRST_CAP_WORDS 	 = 0x00001; // Ignore only in spell mode
	/**
	 * Each option takes one bit, so options can be ORed into one mask for SetOptions. A new flag
	 * needs a bit that no other constant here uses.
	 */
	public final static int IGNORE_ALL_CAPS_WORDS 	 = 0x00002; // ditto
	public final static int IGNORE_WITH_DIGIT_WORDS      = 0x00004;
	public final static int IGNORE_WITH_SYMBOLS_WORDS    = 0x00008;
	public final static int IGNORE_ROMAN_NUMERALS        = 0x00010;
	public final static int IGNORE_FOREIGN_WORDS         = 0x00020;
	public final static int FIND_REPEATED_WORDS          = 0x00040;
	public final static int SUGGEST_FROM_USER_DICT       = 0x00080; // note: LEX_IDS[] array defines which dicts are allowed for suggestion
	public final static int SINGLE_STEP_SUGGESTION       = 0x00100; // make only single round of suggestion attempt

	public final static int KEEP_HYPHENS                 = 0x00200; // hyphen remains in the word during spell check

	// Correction methods:
	public final static int PHONETIC_CORRECTION_METHOD	= 0x00400;
	/**
	 * The correction methods share the mask with the ignore flags, in bits 0x00400 to 0x01000. For
	 * example, IGNORE_ALL_CAPS_WORDS | FULL_CORRECTION_METHOD gives 0x00802.
	 */
	public final static int FULL_CORRECTION_METHOD	 	= 0x00800;
	public final static int ADVANCED_CORRECTION_METHOD   = 0x01000; // In addition to the standard Phonetic method, use the second Phonetic table (if exists) and Levenstein method for removing phonetic duplicates


	/**
	 * Dictionary IDENTIFIERS may assume follwing values : 
	 * >=100 are treated as IDENTIFIER of the dictionary on OLE interface
	 * >=0 are dictionariy indices provided by Dictionary Manager
	 * 
	 * To deal with different types of user dictionaries, there are some 
	 * config IDENTIFIERS defined:
	 */

	// ignore while spell checking or spell checking certain range of document or selected text
	public final static int IGNORE_ALL_DICT_ID	     = -1; 

	// changing of a word once (some "user dictionaries are affected)
	public final static int CHANGE_ONCE_DICT_ID	     = -2; 

	// changing of a word repeatedly (some "user dictionaries are affected)
	public final static int CHANGE_ALL_DICT_ID	     = -3;

	// exclude dictionary, which known "misspellings"
	public final static int EXCLUDE_DICT  	         = -4;

	// identifier not assigned to a user dictionary
	public final static int INVALID_DICT  	         = 100;

	
	/**
	 * Call SetOptions to set or change the default options
	 * @param options - mixed options (mask)
	 */
	void SetOptions(int options);

	/**
	 * Check a word.
	 * @param word - the word
	 * @return true if found in dictionary.
	 * @throws exception
	 */
	boolean Check(Token word)throws Exception; // check alredy given word

	/**
	 * Auto check a word.
	 * @param word - the word
	 * @return true if found in dictionary.
	 * @throws exception
	 */
	boolean AutoCheck(Token word) throws Exception;

	/**
	 * Correct a word. First a check is made.
	 * If check is negative then possible alternatives are built.
	 * @param word - the word
	 * @return alternative writings of the pharse
	 * @throws exception
	 */
	IAlternatives Correct(Token word)throws Exception;
	
	/**
	 * One record per dictionary passed to SetDictionaries or UseDictionaries. The fields are
	 * public and mutable and are not checked here, so the code that fills an entry must keep them
	 * consistent.
	 */
	class DictEntry
	{
		public int  dict_type; // dictionary type: .dat unload
		public int  dict_version;
		public int  dict_flags; /* 0x0000 */ // may be a combination of DICT_FLAG_LOCKED, DICT_FLAG_MULTILANG, DICT_FLAG_LEARN_ALL
		public IDictionary dictionary;
		public boolean is_open;
		/**
		 * Besides the negative ids in the comment, an entry can hold a dictionary index of 0 or
		 * more. GetMainDictionary returns INVALID_DICT (100) here. Negative ids never clash with
		 * indices.
		 */
		public int  dict_id; /* IGNORE_ALL_DICT_ID or CHANGE_ONCE_DICT_ID or CHANGE_ALL_DICT_ID */;
	}
};
