package com.valnotix.NLP3.NLPTools.speller;

import com.valnotix.NLP3.NLPTools.IMainSpeller;
import com.valnotix.NLP3.correction.Alternatives;
import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.IChangeDictionary;
import com.valnotix.NLP3.interfaces.ICorrection;
import com.valnotix.NLP3.interfaces.IDictionary;
import com.valnotix.NLP3.interfaces.ILearnDictionary;
import com.valnotix.NLP3.interfaces.ILexiconDoc;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.INLP_Factory;
import com.valnotix.NLP3.interfaces.Token;

/**
 * Checks tokens against the main dictionary of a lexicon and asks the locale's Correction for
 * alternatives. Only the main dictionary (id 0) is used; user dictionaries are not supported.
 */
public class Speller implements IMainSpeller
{
	private INLP_Factory factory;
	private DictEntry main_dict;
	private ILocale main_locale;
	private int options;
	private char[] word = new char[IDictionary.MAX_STR_LEN + 1];

	/**
	 * All callers pass true; the flag is not used.
	 */
	public Speller(boolean init)
	{
	}

	/**
	 * The main dictionary is the first entry flagged MAIN_DICT_TYPE of type 1, 2 or 3, the main
	 * locale the first locale entry. Returns 0, the id UseDicts takes for the main dictionary.
	 */
	public int SetMainDict(ILexiconDoc lex_doc) throws Exception
	{
		factory = lex_doc.Factory();
		for (int i = 0; i < lex_doc.Count(); i++) {
			int type = lex_doc.getType(i);
			if (type == ILexiconDoc.LOCALE_LEXICON_TYPE && main_locale == null)
				main_locale = lex_doc.getLocale(lex_doc.getID(i), lex_doc.getFlags(i));
			else if (main_dict == null && (lex_doc.getFlags(i) & ILexiconDoc.MAIN_DICT_TYPE) != 0
					&& type >= ILexiconDoc.DAWG_LEXICON_TYPE && type <= ILexiconDoc.WTRIE_LEXICON_TYPE) {
				main_dict = new DictEntry();
				main_dict.dict_type = type;
				main_dict.dict_version = lex_doc.getVersion(i);
				main_dict.dict_flags = lex_doc.getFlags(i);
				main_dict.dict_id = INVALID_DICT;
				main_dict.dictionary = lex_doc.getDictionary(i);
				main_dict.is_open = true;
			}
		}
		if (main_dict == null)
			throw new Exception("The lexicon has no main dictionary.");
		return 0;
	}

	/**
	 * Only the main dictionary exists, and it is always used.
	 */
	public void UseDicts(int[] dict_ids, int numDicts)
	{
	}

	public void SetOptions(int options)
	{
		this.options = options;
	}

	/**
	 * Leading and trailing symbols (punctuation, quotes, dots) are left out of the token: tokstart
	 * and toklength then cover the word only, and the callers give the trailing symbols back to
	 * the tokenizer. A token of symbols only is not a word and passes.
	 */
	public boolean Check(Token tok) throws Exception
	{
		ILocale locale = factory.GetLocale(tok.lid, tok.lsid);
		char[] chars = tok.chchars;
		int start = tok.tokstart, end = tok.tokstart + tok.toklength;

		while (start < end && locale.IsSymbol(chars[start]))
			start++;
		while (end > start && locale.IsSymbol(chars[end - 1]))
			end--;
		if (start == end)
			return true;
		if (start != tok.tokstart || end != tok.tokstart + tok.toklength) {
			tok.tokstart = start;
			tok.toklength = end - start;
			locale.ComputeType(tok);
		}

		int type = tok.type;
		if (((options & IGNORE_FIRST_CAP_WORDS) != 0 && (type & ILocale.FIRST_CAP_WORD) != 0)
				|| ((options & IGNORE_ALL_CAPS_WORDS) != 0 && (type & ILocale.ALL_CAPS_WORD) != 0)
				|| ((options & IGNORE_WITH_DIGIT_WORDS) != 0 && (type & ILocale.WITH_DIGITS_WORD) != 0)
				|| ((options & IGNORE_WITH_SYMBOLS_WORDS) != 0 && (type & ILocale.WITH_SYMBOLS_WORD) != 0)
				|| ((options & IGNORE_FOREIGN_WORDS) != 0 && (type & ILocale.WITH_FOREIGN_CHARS) != 0))
			return true;

		IDictionary dict = main_dict.dictionary;
		if (dict.CheckWord(chars, tok.tokstart, tok.toklength))
			return true;

		// trying with the first letter in lower case, as TokenAnalysis.FillIds does
		if ((type & ILocale.FIRST_CAP_WORD) != 0 || ((type & ILocale.ALL_CAPS_WORD) != 0 && tok.toklength == 1)) {
			System.arraycopy(chars, tok.tokstart, word, 0, tok.toklength);
			word[0] = locale.toLowerCase(word[0]);
			return dict.CheckWord(word, 0, tok.toklength);
		}
		return false;
	}

	public boolean AutoCheck(Token tok) throws Exception
	{
		return Check(tok);
	}

	/**
	 * The correction method options select the Correction mode; without one only the surface
	 * form is looked up. Returns null for a word that passes the check.
	 */
	public IAlternatives Correct(Token tok) throws Exception
	{
		if (Check(tok))
			return null;

		int mode = ICorrection.SURFACE_CORRECTION;
		if ((options & ADVANCED_CORRECTION_METHOD) != 0)
			mode = ICorrection.ADVANCED_CORRECTION;
		else if ((options & FULL_CORRECTION_METHOD) != 0)
			mode = ICorrection.FULL_CORRECTION;
		else if ((options & PHONETIC_CORRECTION_METHOD) != 0)
			mode = ICorrection.PHONETIC_CORRECTION;

		ICorrection correction = factory.GetCorrection(tok.lid, tok.lsid);
		Alternatives alts = new Alternatives(4096);
		alts.Clear(tok.chchars, tok.tokstart, tok.toklength, correction.GetLocale());
		// the 4th argument is the word type, the 5th the mode
		correction.Correct(tok.chchars, tok.tokstart, tok.toklength, tok.type,
				mode & ICorrection.CORRECTION_MASK, main_dict.dictionary, alts);
		return alts;
	}

	public ILocale GetMainLocale()
	{
		return main_locale;
	}

	public ILocale GetSecondaryLocale()
	{
		return null;
	}

	public DictEntry GetMainDictionary()
	{
		return main_dict;
	}

	public int AddUserDict(IDictionary u_dict) throws Exception
	{
		throw new Exception("Not Supported");
	}

	public void SetExcludeDict(IDictionary ex_dict) throws Exception
	{
		throw new Exception("Not Supported");
	}

	public IDictionary RemoveDict(int dict_id) throws Exception
	{
		throw new Exception("Not Supported");
	}

	public ILearnDictionary GetLearnDict(int dict_id) throws Exception
	{
		throw new Exception("Not Supported");
	}

	public IChangeDictionary GetChangeDict(int dict_id) throws Exception
	{
		throw new Exception("Not Supported");
	}

	public void IgnoreAll(Token mis_word) throws Exception
	{
		throw new Exception("Not Supported");
	}

	public void ChangeOnce(Token mis_word) throws Exception
	{
		throw new Exception("Not Supported");
	}

	public void ChangeAll(Token mis_word) throws Exception
	{
		throw new Exception("Not Supported");
	}

	public void Add(int did_mask, Token new_word) throws Exception
	{
		throw new Exception("Not Supported");
	}

	public void Remove(int did_mask, Token word) throws Exception
	{
		throw new Exception("Not Supported");
	}
}
