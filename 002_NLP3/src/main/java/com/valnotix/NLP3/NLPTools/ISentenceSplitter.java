package com.valnotix.NLP3.NLPTools;

import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Sentence;

/**
 * Interface to all sentence splitter objects.
 * All sentence splitter must have a prefiltering context.
 */
public interface ISentenceSplitter {
	/**
	 * Indicate sentence too long
	 * 
	 */
	class LongSentenceException extends Exception
	{
		String sentence;
		/**
		 * The text is copied into its own String, so getSentence does not change if the caller
		 * writes to senstr later. Passing null throws NullPointerException here, not the
		 * LongSentenceException.
		 */
		public LongSentenceException(char[] senstr) {
			sentence=new String(senstr);
		}
		public String getSentence() {
			return sentence;
		}
	}
	/**
	 * Get locale object of this sentence splitter
	 */
	ILocale getLocale();
	
	/**
	 * Reset this sentence splitter.
	 * This method can be used for source changing or for 
	 * reinitialize respective sentence splitter or for initialization.
	 * @param _source - source to be set.
	 * @throws exception
	 */
	void reset(ISource _source)throws Exception;
	
	/**
	 * Reset this sebtence splitter.
	 * @throws exception
	 */
	void reset()throws Exception;
	
	/**
	 * Retrieve next sentence from source. 
	 * Some types of tokens are not allowed to be returned 
	 * (may be controlled by so-called bitmasks)
	 * @param sentence - returned sentence object
	 * @return length of the consumed characters from source
	 * @throws LongSentenceException 
	 * @throws exception
	 */
	int read_sentence(Sentence sentence)throws LongSentenceException, Exception;
	
	/**
	 * Put back count characters
	 * @param count - characters to be put back
	 * @throws exception
	 */
	void unget(int count)throws Exception;
	
	/**
	 * Consume from source all previous characters preceeding sentence "sentence"
	 * @param sentence
	 * @param count - characters to be consumed
	 * @throws exception
	 */
	void consume(Sentence sentence, int count)throws Exception;
	
	/**
	 * Set the array of following actually read characters from the source
	 * @param following
	 * @param n_following 
	 * @throws exception
	 */
	void following(char[] following, int n_following)throws Exception;
}
