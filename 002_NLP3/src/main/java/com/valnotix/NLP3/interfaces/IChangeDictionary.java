package com.valnotix.NLP3.interfaces;

import java.io.Writer;

/**
 * A change dictionary maps a word to a replacement spelling. CheckWord writes the replacement into
 * the caller's cor array, so that array must exist before the call. All three word methods take
 * the word as an offset and length within car rather than as a whole array.
 */
public interface IChangeDictionary extends IDictionary {
    /**
     * Check the specified WSTRING through the change dictionary.
     * <p>
     *
     * @param car The WString to check.
     * @param start The offset of the word in car.
     * @param len The length of the word.
     * @param cor The WString where the corrected word is placed.
     *
     * @return true if the word was found in the change dictionary and corrected
     *         or false if the word was not found in the change dictionary.
     */
    public boolean  CheckWord (char[] car, int start, int len, char[] cor) throws Exception;
	
	/**   
     * Add the specified WSTRING and its change to the change dictionary.
     * <p>
     *
     * @param car The WString with the author spelling.
     * @param start The offset of the word in car.
     * @param len The length of the word.
     * @param cor The WString with the user spelling.
     */    
    public void  AddWord (char[] car, int start, int len, char[] cor) throws Exception;
	
	/**
	 * Removes the specified WString and its change from the change dictionary.
	 * <p>
	 *
	 * @param car The WString with the author spelling.
     * @param start The offset of the word in car.
	 * @param len The length of the word.
	 */
    public void  RemWord (char[] car, int start, int len) throws Exception;
	
	/**   
     * Store the lexicon into a character stream.
     * <p>
     *
     * @param out The character stream for putting the change dictionary.
     */
	public void  StoreData (Writer out) throws Exception;
    public boolean  IsModified ();
    public void  Clear ();  // clear cd, so we can reuse or delete
    public int  NumOfWords ();  // return number of words in cd
    public int  NumOfChars ();  // return number of character in cd
}
