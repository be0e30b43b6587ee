/*
 * Splits each text span into sentence spans. read_sentence skips ahead to the next upper-case
 * letter, then reads until IsEOS accepts a line break or a terminator. ProcessTextSpan adds each
 * result to the analysis, reports it to the monitor and resumes after it. The tmpPos field is
 * scratch state shared by every call.
 */
package com.valnotix.NLP3.corpus.analyzer;

import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analysis.Analysis;
import com.valnotix.NLP3.corpus.analysis.PositionalAnalysis;
import com.valnotix.NLP3.interfaces.IDictionary;
import com.valnotix.NLP3.interfaces.ILocale;

import java.util.Map;

public class SentenceAnalyzer  extends Analyzer <PositionalAnalysis> {


	public static final 
	String			ANALYSIS_NAME = "sentence";
	
	
	protected ILocale	   locale		= null;
	protected IDictionary  abr_dict		= null;
	

	@SuppressWarnings("unchecked")
	public SentenceAnalyzer( Map<String,Object> arguments ) throws Exception {
		super( ANALYSIS_NAME , arguments );
		
		// Both values come from the keys that TokenAnalysis's constructor writes, and construction
		// aborts if either one is missing.
		abr_dict = (IDictionary)properties.get( "analyzer.abr.dic" );
		locale    = (ILocale)properties.get("analyzer.locale");
		
		if( abr_dict == null || locale == null )
			throw new Exception( "Missing <locale> or <abr_dict> for sentence analysis." );
		
		tmpPos = new Position( 0, 0 );
		
		analysis = new PositionalAnalysis(ANALYSIS_NAME);
	}

	@Override
	protected Analysis CreateAnalysis() {
		return new PositionalAnalysis(ANALYSIS_NAME);
	}
	
	private boolean IsSOS( char c ) {
		return ( locale.IsUpper( c ) || Character.isUpperCase( c ) );
	}
	
	private 
	boolean	IsEOS( char c, Position pos ) throws Exception {
		if(  c == '\r' || c == '\n' )
			return true;
		
		if(   c != '.' && c != ';' && c != '!' && c != '?' && c != ':' )
			return false;
		
		int   slength = (pos.length > 12)? 12 : pos.length;
		
		if( slength == 0 )
			return true; // end of buffer
		
		int	  cspaces = 0;
		
		for( int i=0; i < slength; i++ ) {
			char ci = contents[pos.offset+i]; 
			if( locale.IsSpace( ci ) ) {
				if( ci == '\r' || ci == '\n' )
					return true; // end of paragraph
				if( ++cspaces >= 5 )
					return true;
			} else {
				// A terminator followed directly by a non-space, as in "3.14", reaches the break
				// and does not end the sentence. So does a lower-case letter after spaces.
				if( cspaces > 0 ) {
					if( !locale.IsLower( ci ) ) {
						if( c == '.'  ) {
							// An uppercase letter before the dot, as in an initial, keeps the
							// sentence going (pos is already past the dot).
							if(  pos.offset > 1 && locale.IsUpper( contents[pos.offset-2] ) )
								return false;
							// Looks back at most 8 characters for a space and checks the word
							// after it, dot included. For "Dr. Smith" the space is found at j=3
							// and "Dr." is checked; a dictionary hit keeps the sentence open.
							for( int j=0; j < 8 && (pos.offset - (j+1) >= 0); j++ ) {
								if( locale.IsSpace( contents[pos.offset - (j+1)] ) ) {
									if( this.abr_dict.CheckWord( contents, pos.offset - j, j ) ) {
										return false;
									}
									return true;
								}
							}
							return true;
						}
						return true;
					}
				}
				break;
			}
		}
		return false;
	}
	
	private
	Position	tmpPos;
	
	protected 
	int		read_sentence( Position pos ) throws Exception {
		
		tmpPos.SetPosition( pos );
		
		char c;
		// Text before the first upper-case letter belongs to no sentence. If no such letter
		// remains, c ends as 0, the second loop is skipped and the length below comes out 0, which
		// ends ProcessTextSpan's loop.
		for( c=GetChar( pos ); c > 0; c=GetChar( pos ) ) {
			if( IsSOS( c ) ) {
				UngetChar( pos );
				break;
			}
		}
		
		tmpPos.offset = pos.offset;
		tmpPos.length = pos.length;
		
		// continues with the character that stopped the previous scan
		for( ; c > 0; c=GetChar( pos ) ) {
			if( IsEOS( c, pos ) )
				break;
		}
		
		pos.offset = tmpPos.offset;
		pos.length = tmpPos.length - pos.length;
		
		return pos.length;
	}
	
	@Override
	protected void ProcessTextSpan(TextSpan pspan, boolean fEndOfDriveGroup) throws Exception {
		
		if( pspan == null )
			return;
		
		Position
		spos = new Position( pspan.Position(), pspan.Length() ); // make a memory copy
		
		while( read_sentence( spos ) > 0 ) {
			TextSpan
			span = new TextSpan(spos.offset, spos.length );
			analysis.AddSpan(span);
			if(! monitor.NewTextSpan(span) )
				return;
			
			// For a parent span at 100 of length 50 and a sentence at 105 of length 20, the next
			// scan starts at 125 with 50-(125-100)=25 characters left.
			spos.offset += spos.length;
			spos.length = pspan.Length() - (spos.offset - pspan.Position());
		}
	}

}
