/*
 * Splits each text span given to ProcessTextSpan into token spans and stores the token text on
 * each one. read_token skips spaces, then reads until it meets a space, a separator, punctuation
 * followed by a space or the span end, or a third symbol in a row. ProcessTextSpan adds each token
 * to the analysis, reports it to the monitor and continues after it. tmpPos is scratch state
 * shared across calls.
 */
package com.valnotix.NLP3.corpus.analyzer;

import com.valnotix.NLP3.NLPTools.ITokenSplitter;
import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analysis.Analysis;
import com.valnotix.NLP3.corpus.analysis.PositionalAnalysis;
import com.valnotix.NLP3.interfaces.ILocale;

import java.util.Map;

public class TokenAnalyzer  extends Analyzer <PositionalAnalysis> {

	public static final 
	String			ANALYSIS_NAME = "token";
	
	
	protected ILocale	   locale		= null;
	
	
	@SuppressWarnings("unchecked")
	public TokenAnalyzer( Map<String,Object> arguments ) throws Exception {
		super( ANALYSIS_NAME , arguments );
		
		locale    = (ILocale)properties.get("analyzer.locale");
		
		if( locale == null )
			throw new Exception( "Missing <locale> or <abr_dict> for sentence analysis." );
		
		tmpPos = new Position( 0, 0 );
		
		analysis = new PositionalAnalysis(ANALYSIS_NAME);
	}

	@Override
	protected Analysis CreateAnalysis() {
		return new PositionalAnalysis(ANALYSIS_NAME);
	}
	
	
	public
	int		read_token( Position pos ) throws ITokenSplitter.LongTokenException, Exception {

		int	csymbols = 0;
		
		for( char c=GetChar( pos ); c > 0; c=GetChar( pos ) ) {
			if( !locale.IsSpace(c) ) {
				UngetChar( pos );
				break;
			}
		}
		
		tmpPos.offset = pos.offset;
		tmpPos.length = pos.length;

		char c = GetChar( pos ); 
		
		for( ; c > 0; c=GetChar( pos ) ) {
			if( locale.IsSpace( c ) ) {
				UngetChar( pos );
				break;
			}
			if( locale.IsSeperator( c ) ) {
				// A separator read as the first character forms a one-character token. After other
				// characters it is handed back, so it ends the token before it and is read alone
				// on the next call.
				if( pos.offset - 1 > tmpPos.offset )
					UngetChar( pos );
				break;
			}
			if( locale.IsPunctuation( c ) ) 
				if(pos.length == 0 || locale.IsSpace(contents[pos.offset])) {
					if( pos.offset - 1 > tmpPos.offset )
						UngetChar(pos);
					break;
				}
			if( locale.IsSymbol(c) ) {
				// Three symbols in a row end the token; with characters read before them, all
				// three are handed back.
				if( ++csymbols == 3 ) {
					// Three symbols with nothing before them stay as the token, because handing
					// them back would leave a zero-length token and end the ProcessTextSpan loop.
					if( pos.offset > tmpPos.offset + 3) {
						UngetChar(pos);
						UngetChar(pos);
						UngetChar(pos);
					}
					break;
				}
			} else
				csymbols = 0;
		}
		
		pos.offset = tmpPos.offset;
		pos.length = tmpPos.length - pos.length;
		return pos.length;
	}

	
	private
	Position	tmpPos;
	
	@Override
	protected void ProcessTextSpan(TextSpan sspan, boolean lastInGroup ) throws Exception {

		if( sspan == null )
			return;
		
		Position
		tpos = new Position( sspan.Position(), sspan.Length() ); // make a memory copy
		
		while( read_token( tpos ) > 0 ) {
			TextSpan
			span = new TextSpan(tpos.offset, tpos.length );
			// Span offsets index the whole document contents, so the token text is cut straight
			// from current_doc.
			span.PutProperty( "TTEXT", new String( current_doc.GetContents(),tpos.offset, tpos.length ) );
			analysis.AddSpan(span);
			if(! monitor.NewTextSpan(span) )
				return;
			
			tpos.offset += tpos.length;
			tpos.length = sspan.Length() - (tpos.offset - sspan.Position());
		}
	}

}
