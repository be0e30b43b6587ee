package com.valnotix.NLP3.NLPTools;

import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Token;

/**
 * Interface to all token splitter objects.
 * All token splitter must have a prefiltering context.
 */
public interface ITokenSplitter {
	/**
	 * This is a separate type from ITokenizer.LongTokenException. A catch for one does not catch
	 * the other, even though both have the same simple name.
	 */
	class LongTokenException extends Exception{
		String token;
		public LongTokenException(char[] tokstr) {
			// The chars are copied into a new String, so getToken keeps the value from when the
			// exception was thrown. A null array throws NullPointerException instead.
			token=new String(tokstr);
		}
		public String getToken(){return token;}
	}
	/**
	 * Get locale objectof tokenizer
	 * @return locale object
	 */
	ILocale getLocale();
	
	/**
	 * Reset this token splitter.
	 * This method can be used for source changing or for 
	 * reinitialize respective token splitter or for initialization.
	 * @param _source - source to be set.
	 * @throws exception
	 */
	void reset(ISource _source)throws Exception;
	
	/**
	 * Reset this token splitter.
	 * @throws exception
	 */
	void reset()throws Exception;
	
	/**
	 * Retrieve next token from source. 
	 * Some types of tokens are not allowed to be returned 
	 * (may be controlled by so-called bitmasks)
	 * @param tok - retruned token object
	 * @return length of the consumed characters from source
	 * @throws LongTokenException 
	 * @throws exception
	 */
	public int read_troken(Token tok)throws LongTokenException, Exception;
	
	/**
	 * Put back count characters
	 * @param count - characters to be put back
	 * @throws exception
	 */
	void unget(int count)throws Exception;
	
	/**
	 * Consume from source all previous characters preceeding token "tok"
	 * @param tok
	 * @param count - characters to be consumed
	 * @throws exception
	 */
	void consume(Token tok, int count)throws Exception;
	
	/**
	 * Set the array of following actually read characters from the source
	 * @param following
	 * @param n_following 
	 * @throws exception
	 */
	void following(char[] following, int n_following)throws Exception;
}
