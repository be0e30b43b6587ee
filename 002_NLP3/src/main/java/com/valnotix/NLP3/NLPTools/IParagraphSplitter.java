package com.valnotix.NLP3.NLPTools;

import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Paragraph;

/**
 * Interface to all paragraph splitter objects.
 * All paragraph splitter must have a prefiltering context.
 */
public interface IParagraphSplitter {
	/**
	 * Checked exception that read_paragraph may throw. It keeps the paragraph text, so a caller
	 * that catches it can still report or handle that paragraph.
	 */
	class LongParagraphException extends Exception{
		String paragraph;
		public LongParagraphException(char[] parstr) {
			// The chars are copied into a new String, so later writes to the passed array do not
			// change getParagraph. A null array throws NullPointerException here.
			paragraph=new String(parstr);
		}
		public String getParagraph(){return paragraph;}
	}
	
	/**
	 * Get locale object this paragraph splitter
	 * @return locale object
	 */
	ILocale getLocale();
	
	/**
	 * Reset this paragraph splitter.
	 * This method can be used for source changing or for 
	 * reinitialize respective paragraph splitter or for initialization.
	 * @param _source - source to be set.
	 * @throws exception
	 */
	void reset(ISource _source)throws Exception;
	
	/**
	 * Reset this paragraph splitter.
	 * @throws exception
	 */
	void reset()throws Exception;
	
	/**
	 * Retrieve next paragraph from source. 
	 * The token type may be LCPAR_TYPE_NONE in this case the caller 
	 * must treat the type accordingly.
	 * Some types of tokens are not allowed to be returned 
	 * (may be controlled by so-called bitmasks)
	 * @param paragraph - returned paragraph object
	 * @return length of the consumed characters from source
	 * @throws LongParagraphException 
	 * @throws exception
	 */
	public int read_paragraph(Paragraph paragraph)throws LongParagraphException, Exception;
	
	/**
	 * Put back count characters
	 * @param count - characters to be put back
	 * @throws exception
	 */
	void unget(int count)throws Exception;
	
	/**
	 * Consume from source all previous characters preceeding paragraph "paragraph"
	 * @param paragraph
	 * @param count - characters to be consumed
	 * @throws exception
	 */
	void consume(Paragraph paragraph, int count)throws Exception;
	
	/**
	 * Set the array of following actually read characters from the source
	 * @param following
	 * @param n_following 
	 * @throws exception
	 */
	void following(char[] following, int n_following)throws Exception;
}
