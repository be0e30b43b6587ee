/*
 * Spell-checks a text file from the command line, printing each word-like token with its type and
 * either a mark or a list of suggested corrections, followed by timing totals. main checks the
 * five arguments, then LoadLexicon opens the lexicon and builds the shared speller and tokenizer.
 * Only after that can SpellStream run, since it uses those static fields. SpellStream reads tokens
 * until the tokenizer returns a zero length, and it times both the whole pass and the correction
 * calls alone.
 */
package com.valnotix.NLP3.tools;

import com.valnotix.NLP3.NLPTools.ITokenizer;
import com.valnotix.NLP3.NLPTools.LexiconDoc;
import com.valnotix.NLP3.NLPTools.speller.Speller;
import com.valnotix.NLP3.NLPTools.tokenizer.ReaderTokenizer;
import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.ILexiconDoc;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Token;
import com.valnotix.NLP3.locale.Locale;
import com.valnotix.NLP3.locale.NLP_Factory;
import com.valnotix.NLP3.utils.CharUtils;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;

public class SpellTest
{
	/**
	 * One Token object is reused for every read_token call, so its fields hold only the most
	 * recent token.
	 */
	private static Token         token = new Token();
	private static ReaderTokenizer tokenizer = null;
	private static Speller speller = null;

	private static void SpellStream(InputStream stream) throws Exception
	{
		// Each alternative is copied into this one buffer in turn, so it must be large enough for
		// the longest suggestion.
		char[]  altBuffer = new char[256];
		long    total_correction_time = 0;
		int     num_of_tokens = 0;
		int     num_of_unknown_words = 0;
				
		Reader reader = FileUtils.toReader(stream);
		tokenizer.reset(reader);
	
		int     length = 0;
		long start_time = System.currentTimeMillis();

		while(true)
		{
			try
			{
				// A zero length ends the stream; an over-long token is reported and skipped
				// without ending the loop.
				length = tokenizer.read_token(token);
				if (length==0)
					break;
			} 
			catch (ITokenizer.LongTokenException ltex)
			{
				System.out.println();
				System.out.println("Token: '" + ltex.getToken() + "' is very big to be a real token.");
				continue;
			}

			// "+" marks a known word; tokens whose type is 0 are not counted or printed.
			String tokalts = "+";

			if (token.type != 0)
			{
				int     type = token.type;
				num_of_tokens++;
				if (!speller.Check(token))
				{
					tokalts = "";
					num_of_unknown_words++;
					long start = System.currentTimeMillis();
					IAlternatives alts = speller.Correct(token);
					total_correction_time += (System.currentTimeMillis() - start);

					// A null or empty set of alternatives is shown as "*".
					if (alts!=null && alts.Count()>0)
					{
						int calts = alts.Count();
						// At most ten suggestions are printed; with 14 alternatives only the first
						// 10 appear, each followed by "|".
						if (calts>10)
							calts = 10;
						
						for(int i=0; i<calts; i++)
						{
							tokalts = tokalts + new String(alts.Get(i, altBuffer),0,CharUtils.wcslen(altBuffer));
							tokalts = tokalts + "|";
						}
					} 
					else
						tokalts = "*";
				}

				System.out.println(token.toString() + "    [" + Locale.getType(type)
				                   + "] (" + tokalts + ")");
				// push back the characters read past the end of the term
				if (token.length > token.tokstart + token.toklength)
					tokenizer.unget(token.length - (token.tokstart + token.toklength));
			}
		}
		
		long ellapsed_time = System.currentTimeMillis() - start_time;

		System.out.print(num_of_tokens + " tokens parsed in " + ellapsed_time + " milliseconds.");
		// The average uses integer division, so 250 ms over 4 words prints 62; with no unknown
		// words the average is omitted, which avoids dividing by zero.
		System.out.println(num_of_unknown_words + " unknown words tried to be corrected in " 
						 + total_correction_time + " milliseconds, " 
						 + (num_of_unknown_words==0 ? "" : (total_correction_time/num_of_unknown_words) + " milliseconds/word"));
		System.out.println();
	}
	
	/**
	 * Makes the opened lexicon the speller's only active dictionary, sets the correction method,
	 * and builds the tokenizer for the requested locale. A non-numeric cor_level, loc_id or
	 * loc_sid throws NumberFormatException. The returned word count is not used by main.
	 */
	private static int LoadLexicon(String lex_doc_fname, String loc_id, String loc_sid, String cor_level) throws Exception
	{
		NLP_Factory factory = new NLP_Factory();
		ILexiconDoc lexicon = new LexiconDoc(lex_doc_fname, factory);

		lexicon.Open();
		
		speller = new Speller(true);
		
		int[] dids = new int[1];
		dids[0] = speller.SetMainDict(lexicon);
		speller.UseDicts(dids, dids.length);

		int options = Integer.parseInt(cor_level);

		// Correction levels map as follows: 0 or below selects phonetic, 1 selects full, and 2 or
		// above selects advanced; so "-3" gives phonetic and "7" gives advanced.
		if (options <= 0)
		{
			options = Speller.PHONETIC_CORRECTION_METHOD;
		}
		else if (options == 1)
		{
			options = Speller.FULL_CORRECTION_METHOD;
		}
		else if (options >= 2)
		{
			options = Speller.ADVANCED_CORRECTION_METHOD;
		}
		
		speller.SetOptions(options);

		int lid   = Integer.parseInt(loc_id);
		int lsid  = Integer.parseInt(loc_sid);
				
		ILocale locale = lexicon.getLocale(lid, lsid);

		// show_info exits the process, so the tokenizer is never built with a null locale.
		if (locale == null)
			show_info("Locale (" + lid + "," +lsid+ ") could not be found in lexicon file.");
		
		tokenizer = new ReaderTokenizer(locale);
		
		return lexicon.Count();
	}
		
	
	/**
	 * Prints the message and usage text, then exits with status 0, so callers never continue past
	 * it.
	 */
	private static void show_info(String msg)
	{
		System.out.println(msg);
		System.out.println("Usage: speller locale_id locale_subid correction_level dictionary test_doc");
		System.out.println("\t\t -- Tokenize NLPTools & correct words and extract tokenlist");
		System.exit(0);
	}
	
	public static void main(String[] args) throws Exception
	{
		// Argument order is locale_id, locale_subid, correction_level, dictionary, test_doc, which
		// matches the indexes used below.
		if (args.length != 5)
			show_info("Illegal number of arguments.");

		LoadLexicon(args[3], args[0], args[1], args[2]);

		FileInputStream stream = new FileInputStream(args[4]);

		SpellStream(stream);
		System.out.println();
	}
}
