package com.valnotix.NLP3.NLPTools;

import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Token;

/**
 * Basic interface object that split source text into tokens 
 * per tokens classes: words, numbers, etc.
 *
 */
public interface ITokenizer {
		/**
		 * Indicates an overly long token
		 */
		class LongTokenException extends Exception
		{
			/**
			 * This is a separate type from ITokenSplitter.LongTokenException, despite the same
			 * name. Code that handles both needs a catch for each.
			 */
			String token;
			public LongTokenException(char[] tokstr) {
				// The chars are copied into a new String, so later writes to tokstr do not change
				// getToken. A null array throws NullPointerException.
				token=new String(tokstr);
			}
			public String getToken() {
				return token;
			}
		}
		
		
		/**
		 * Get locale identifier of this tokenizer.
		 * @return locale identifier
		 */
		ILocale getLocale();
		
		/**
		 * Reset the tokenizer
		 * @throws exception
		 */
		void reset() throws Exception;// should be used for source changing or for 
										// reinitialize respective tokenizer or for initialization
		
		/**
		 * Get next token from source.
		 * @param tok - output parameter. It contains the token read from source
		 * @return length of the underlying information. If 0 then error
		 * @throws exception
		 */
		int read_token(Token tok)throws LongTokenException,Exception; // returns actual type, length of the underlying information
											// recognizer returns 0 length in case that a maximum number of token
											// iterations is exceeded or on error (LongTokenException,...);
											// returns number of consumed characters; caller must keep this result
		
		/**
		 * Put back count characters into source.
		 * @param count - characters to be put back
		 * @throws exception
		 */
		void unget(int count)throws Exception;
		
		/**
		 * Get context information before token. 
		 * Actually this is the new text-to-display area
		 * @return context string
		 * @throws exception
		 */
		String context()throws Exception;
}
