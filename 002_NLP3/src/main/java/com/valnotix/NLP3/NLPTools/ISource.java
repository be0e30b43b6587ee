package com.valnotix.NLP3.NLPTools;

/**
 * Source of data for tokenizer.
 *
 */
public interface ISource // abstract source of characters
 {
		/**
		 * Reset this source object: 
		 * @throws exception
		 */
		void reset() throws Exception;
		
		/**
		 * Retrieve next N characters starting from 
		 * the current source position 
		 * @param nchars - Maximum number of characters to be retrieved.
		 * @return string of actually read characters; maybe shorter or empty
		 * @throws exception
		 */
		String context(/*IN*/ int nchars) throws Exception;
		
		/**
		 * Return next character from source or 0 on EOF or error.

		 * @return One character from set of characters provided by this source.
		 * @throws exception
		 */
		char get()throws Exception;
		
		/**
		 * Put back last character obtained
		 * @throws exception
		 */
		void unget()throws Exception;
		
		/**
		 * Read at most max following characters from source into given buffer
		 *  
		 * @param following - buffer
		 * @param max - maximum characters to read
		 * @return number of actually read characters
		 * @throws exception
		 */
		int peek(/*OUT*/ char[] following, /*IN*/ int max)throws Exception;// max = number of following characters to be copied to the buffer
 }
