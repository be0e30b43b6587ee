/*
 * Looks up each incoming text span in a morphological dictionary and attaches its orthographic
 * type, its morphological readings and, when every reading shares one headword, a lemma. The
 * constructor scans the lexicon for a locale and for dictionary data and stores both in the
 * properties map. ProcessTextSpan copies the span into the reusable token, classifies it with the
 * locale and calls FillIds for record ids. It then builds the ORTHO, MORPHO and LEMMA properties.
 * A single trailing dot at the end of a drive group is split off into a span of its own.
 */
package com.valnotix.NLP3.corpus.analyzer.gazeteer;

import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analysis.Analysis;
import com.valnotix.NLP3.corpus.analysis.PositionalAnalysis;
import com.valnotix.NLP3.corpus.analyzer.Analyzer;
import com.valnotix.NLP3.corpus.types.Morpho;
import com.valnotix.NLP3.interfaces.ILexiconDoc;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Token;
import com.valnotix.NLP3.morphology.Morphology;
import com.valnotix.NLP3.utils.CharUtils;

import java.util.Map;

/**
 * The Morphological Analyzer class derived from Analyzer
 * @see Analyzer
 */
public class MorphoAnalyzer extends Analyzer<PositionalAnalysis>
{
	public static final String ANALYSIS_NAME="morpho";
	protected ILocale locale;
	protected Morphology morphology;
	protected Token token;
	private char[] word;
	private byte[] attrs;
	
	/**
	 * Instaciate the analyzer
	 * @param arguments - collection of properties (from pipeline)
	 */
	@SuppressWarnings("deprecation")
	public MorphoAnalyzer(Map<String,Object> arguments) throws Exception
	{
		super(ANALYSIS_NAME,arguments);
		locale=null;
		morphology=null;
		token=new Token();
		// FillIds writes a terminator at index toklength, so a token must be at most 254
		// characters long to fit this buffer.
		word=new char[255];
		attrs=new byte[9];
		ILexiconDoc lex=(ILexiconDoc)properties.get("analyzer.lexicon");
		if (null==lex)
		{
			throw new Exception("Null Lexicon object. Cannot run <morpho> analysis");
		}
		morphology=new Morphology();
		// If several locale entries exist, the last one wins; every trie entry is passed to
		// LoadData on the same Morphology.
		for (int i=0;i<lex.Count();i++)
		{
			if (lex.getType(i)==ILexiconDoc.LOCALE_LEXICON_TYPE)
			{
				locale=lex.getLocale(lex.getID(i),lex.getFlags(i));
			}else if (lex.getType(i)==ILexiconDoc.CTRIE_LEXICON_TYPE)
			{
				morphology.LoadData(lex.getStream(i));
			}
		}
		properties.put("analyzer.main.dic",morphology);
		properties.put("analyzer.locale",locale);
	}


	/**
	 * Copies the token into the zero-terminated word buffer and returns the number of record ids
	 * written to token.ids, also kept in token.cids. A miss on a capitalised token, or on a single
	 * upper-case character, is retried with its first character lower-cased, so a sentence-initial
	 * "The" is looked up as "the". On a hit the looked-up form goes to crchars; otherwise crchars
	 * is emptied.
	 */
	private int FillIds(Token token) throws Exception
	{
		int k;
		for (k=0;k<token.toklength;k++)
			word[k]=token.chchars[k+token.tokstart];
		word[token.toklength]=0;
		token.cids=morphology.GetRecords(word,token.toklength,token.ids);
		if (0==token.cids)
		{
			if ((token.type & ILocale.FIRST_CAP_WORD)!=0 || ((token.type & ILocale.ALL_CAPS_WORD)!=0 && token.toklength==1))
			{
				// Only the first character is lowered, and all-caps words longer than one
				// character are never retried.
				word[0]=locale.toLowerCase(word[0]);
				token.cids=morphology.GetRecords(word,token.toklength,token.ids);
			}
		}
		if (token.cids!=0)
			CharUtils.wcscpy(token.crchars,word);
		else
			token.crchars[0]=0;
		return token.cids;
	}

	@Override
	protected Analysis CreateAnalysis() {
		return (new PositionalAnalysis(ANALYSIS_NAME));
	}

	@Override
	protected void ProcessTextSpan(TextSpan pspan, boolean fEndOfDriveGroup)
			throws Exception {
		TextSpan span=new TextSpan(pspan);
		
		char[] chchars=token.chchars;
		int k;
		int length=pspan.Length();
		int offset=pspan.Position();
		// The span is copied to the start of the token buffer, which is why tokstart and offset
		// are 0.
		for (k=0;k<length;k++) chchars[k]=contents[offset+k];
		token.tokstart=0;
		token.offset=0;
		token.toklength=token.length=length;
		locale.ComputeType(token);
		// A letter word with no digits and exactly one dot, such as "end.", loses its final dot
		// when the group ends, giving toklength 3, and its type is recomputed for the shorter
		// form.
		if (((token.type & ILocale.WITH_DOTS_WORD)!=0) && ((token.type & ILocale.WITH_LETTERS_WORD)!=0) && token.cdigits==0 && token.cdots==1)
			if (locale.IsDot(token.chchars[token.tokstart+token.toklength-1]) && fEndOfDriveGroup)
			{
				token.toklength--;
				locale.ComputeType(token);
			}
		FillIds(token);
		
		OAttrs oset=new OAttrs();
		oset.SetOrthoType(token.type);
		span.PutProperty("ORTHO", oset);
		
		if (token.cids>=1)
		{
			//morpho
			Morpho morpho=new Morpho(token.cids);
			String lemma=null;
			boolean common=true;
			// The lemma comes from the first reading, and common turns false as soon as any later
			// headword differs; headwords "run" and "run" give LEMMA "run", while "saw" and "see"
			// give none.
			for (k=0;k<token.cids;k++)
			{
				morphology.get_aset(token.ids[k],attrs);
				MAttrs aset=new MAttrs(attrs);
				if (k==0) lemma=morphology.get_hw(token.ids[k]); 
				else if (common && !lemma.equals((morphology.get_hw(token.ids[k])))) common=false;
				morpho.AddInstance(k,morphology.get_hw(token.ids[k]),aset);
			}
			span.PutProperty("MORPHO", morpho);
			if (common) span.PutProperty("LEMMA",lemma); 
		}
		
		// In the split case, SetPosition below shrinks this same span object to the word without
		// its dot.
		this.analysis.AddSpan(span);
		
		// The word span keeps the shorter token and the dropped dot becomes its own span without
		// properties. For example, length 4 and toklength 3 give a span at offset+3 with length 1.
		if ((token.tokstart+token.toklength)<token.length)
		{
			span.SetPosition(offset+token.tokstart, token.toklength);
			// A false return from the monitor ends processing before the dot span is created.
			if (!this.monitor.NewTextSpan(span)) return;
			span=new TextSpan();
			span.SetPosition(offset+token.tokstart+token.toklength, length-token.tokstart-token.toklength);
			this.analysis.AddSpan(span);
		}
		
		// This reports the dot span in the split case and the whole word span otherwise.
		if (!this.monitor.NewTextSpan(span)) return;
	}
}
