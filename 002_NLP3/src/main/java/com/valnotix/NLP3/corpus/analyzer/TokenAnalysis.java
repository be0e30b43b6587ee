/*
 * Splits a whole document into paragraphs, sentences and tokens with the splitter classes, looks
 * each token up in morphology data, and reports every level to the monitor. The constructor takes
 * the locale, the morphology data and the abbreviation TRIE from the lexicon, then writes them
 * back into the property map under the keys SentenceAnalyzer reads. Process nests three loops, and
 * each loop resets a CharArraySource over the range its parent produced. One Paragraph, one
 * Sentence and one Token object are refilled on every read. ProcessTextSpan throws, so this
 * analyzer works only through Process.
 */
package com.valnotix.NLP3.corpus.analyzer;

import com.valnotix.NLP3.NLPTools.IParagraphSplitter;
import com.valnotix.NLP3.NLPTools.ISentenceSplitter;
import com.valnotix.NLP3.NLPTools.ITokenSplitter;
import com.valnotix.NLP3.NLPTools.source.CharArraySource;
import com.valnotix.NLP3.NLPTools.splitter.ParagraphSplitter;
import com.valnotix.NLP3.NLPTools.splitter.SentenceSplitter;
import com.valnotix.NLP3.NLPTools.splitter.TokenSplitter;
import com.valnotix.NLP3.corpus.IDocument;
import com.valnotix.NLP3.corpus.IMonitor;
import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analysis.Analysis;
import com.valnotix.NLP3.corpus.analysis.LinearAnalysis;
import com.valnotix.NLP3.dictionary.WordTRIE;
import com.valnotix.NLP3.interfaces.ILexiconDoc;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Paragraph;
import com.valnotix.NLP3.interfaces.Sentence;
import com.valnotix.NLP3.interfaces.Token;
import com.valnotix.NLP3.morphology.Morphology;
import com.valnotix.NLP3.utils.CharUtils;

import java.util.Map;

public class TokenAnalysis extends Analyzer <LinearAnalysis> {
	
	protected static final 
	String		ANALYSIS_NAME	= "tokenizer";
	
	protected 	ILocale	   	locale		= null;
	protected 	WordTRIE   	abr_dict	= null;
	protected 	Morphology 	morpho		= null;
	
	

	@SuppressWarnings("unchecked")
	public TokenAnalysis( Map<String,Object> properties ) throws Exception {
		super(ANALYSIS_NAME, properties );
		
		analysis = new LinearAnalysis(ANALYSIS_NAME);
		
		ILexiconDoc  lex = (ILexiconDoc)properties.get("analyzer.lexicon");
		
		if( lex == null )
			throw new Exception( "Null Lexicon object. Cannot run <tokenizer> analysis" );
		
		morpho = new Morphology();
		
		// pick the locale, morphology data and abbreviation dictionary by lexicon entry type
		for( int i=0; i < lex.Count(); i++ ) {
			// When several entries share a type, the last locale and the last WTRIE entry win,
			// while LoadData is called for every CTRIE entry.
			if( lex.getType(i) ==  ILexiconDoc.LOCALE_LEXICON_TYPE )
				locale = lex.getLocale( lex.getID(i), lex.getFlags(i) );
			else if( lex.getType(i) ==  ILexiconDoc.CTRIE_LEXICON_TYPE )
				morpho.LoadData(lex.getStream(i) );
			else if( lex.getType(i) == ILexiconDoc.WTRIE_LEXICON_TYPE )
				abr_dict = (WordTRIE)lex.getDictionary(i);
		}
		
		properties.put( "analyzer.abr.dic", abr_dict );  // drop the defined TRIE.
		properties.put( "analyzer.main.dic", morpho );
		properties.put( "analyzer.locale", locale );		
	}

	@Override
	protected Analysis CreateAnalysis() {
		return new LinearAnalysis(ANALYSIS_NAME);
	}
	
	/**
	 * Scratch buffer shared by every lookup. toklength must stay below 255, because the terminator
	 * is written at word[toklength].
	 */
	private
	char		word[] = new char[255];
	
	private
	int		FillIds(Token token) throws Exception {
		
		for( int i=0; i < token.toklength; i++ )
			word[i] = token.chchars[i+token.tokstart];
		word[token.toklength] = 0;
		
		token.cids = morpho.GetRecords(word, token.toklength, token.ids);
		
		// trying in lower case
		if( token.cids == 0 && ( ((token.type&ILocale.FIRST_CAP_WORD))  != 0 || ((token.type&ILocale.ALL_CAPS_WORD) != 0 && (token.toklength==1) ) ) ) {
			word[0] = locale.toLowerCase(word[0]);
			token.cids = morpho.GetRecords(word, token.toklength, token.ids);
		}
		if( token.cids != 0 )
			CharUtils.wcscpy(token.crchars,word);
		else
			token.crchars[0] = 0;
		return token.cids;
	}
	
	private 
	void	TrimToken(Sentence sentence, Token token, TokenSplitter tokenizer) throws Exception {
		
		// Only a token of letters with exactly one dot, no digits, a dot as its last character,
		// and an end exactly at the sentence end is trimmed. "done." loses its dot, which goes
		// back to the tokenizer and is read as the next token, while "e.g." with two dots stays
		// whole.
		if( ((token.type & ILocale.WITH_DOTS_WORD) != 0) &&
			((token.type & ILocale.WITH_LETTERS_WORD)  != 0) &&
			token.cdigits == 0 && token.cdots==1 &&	
			locale.IsDot(token.chchars[token.tokstart+token.toklength-1]) && 
			sentence.senlength == token.offset + token.tokstart + token.toklength )
		{
			tokenizer.unget(1);
			token.toklength--;
			locale.ComputeType(token);
		}
		
	}
	
	
	
	@Override
	public void Use(IMonitor monitor) throws Exception {
		this.monitor = monitor;
		monitor.UseProperties(this.properties);
	}

	@Override
	protected void ProcessTextSpan(TextSpan pspan, boolean fEndOfDriveGroup) throws Exception {
		throw new Exception( "ProcessTextSpan method is not implemented in ToeknAnalysis analyzer" );
	}

	
	public void	Process( IDocument doc ) throws Exception {

		if( doc == null  )
			return;
		
		ParagraphSplitter	psplitter = new ParagraphSplitter(locale,1);
		Paragraph			paragraph = new Paragraph();

		Sentence			sentence  = new Sentence();

		Token				token	  = new Token();

		CharArraySource	psource   = new CharArraySource();

		SentenceSplitter	ssplitter = new SentenceSplitter(abr_dict,locale);
		CharArraySource	ssource   = new CharArraySource();
		
		TokenSplitter		tsplitter = new TokenSplitter(locale);
		CharArraySource	tsource   = new CharArraySource();

		psource.reset(doc.GetContents(), 0, doc.GetContents().length );

		psplitter.reset(psource);
		
		// A false answer from any monitor callback throws an exception that names the callback.
		// These exceptions are not caught below and leave Process.
		if(!monitor.NewDocument(doc) )
			throw new Exception( "NewDocument" );
		
		try {
			while(psplitter.read_paragraph(paragraph) > 0 ) {
				// Space-only paragraphs are still reported through NewParagraph before being
				// skipped, whereas space-only sentences are skipped before NewSentence is called.
				if(!monitor.NewParagraph(paragraph))
					throw new Exception( "NewParagraph" );

				if( paragraph.type == Paragraph.PARAGRAPH_IS_SPACE )
					continue;

				ssource.reset(paragraph.chchars, paragraph.parstart, paragraph.parlength);
				ssplitter.reset(ssource);

				while( ssplitter.read_sentence(sentence) > 0 ) {
					if( sentence.type == Sentence.SENTENCE_IS_SPACE )
						continue;
					if(!monitor.NewSentence(sentence) )
						throw new Exception( "NewSentence" );

					tsource.reset(sentence.chchars, sentence.senstart, sentence.senlength);
					tsplitter.reset(tsource);
					while( tsplitter.read_troken( token ) > 0 ) {

						if( token.type == ILocale.SPACE_WORD )
							continue; // all blanks are skipped

						TrimToken( sentence, token, tsplitter);

						FillIds( token );

						if(!monitor.NewToken(token) )
							throw new Exception( "NewToken" );
					}
				}
			}
		} catch(IParagraphSplitter.LongParagraphException lpex ) {
			// A paragraph, sentence or token that is too long is printed with the document name
			// and catalog. The rest of that document is skipped, and no exception reaches the
			// caller.
			System.out.println("Exception in document: " + doc.GetName() + " in catalog: " + doc.GetCatalog() );
			lpex.printStackTrace();
			System.out.println();
		} catch(ISentenceSplitter.LongSentenceException  lsex ) {
			System.out.println("Exception in document: " + doc.GetName() + " in catalog: " + doc.GetCatalog() );
			System.out.println(lsex.getSentence());
			lsex.printStackTrace();
			System.out.println();
		} catch(ITokenSplitter.LongTokenException lex ) {
			System.out.println("Exception in document: " + doc.GetName() + " in catalog: " + doc.GetCatalog() );
			System.out.println(lex.getToken());
			lex.printStackTrace();
			System.out.println();
		}
	}
	
}
