package com.valnotix.NLP3.interfaces;

import java.io.Writer;

/**
 * Like IChangeDictionary but without replacements. Words are passed as an offset and length within
 * car, and RemWord adds the word as wrong rather than simply dropping it.
 */
public interface ILearnDictionary extends IDictionary {
    /**
     * Add the specified WSTRING to the compressed lexicon.
     * <p>
     *
     * @param car The MBCS WSRING that we want to add.
     */
    public void  AddWord (char[] car, int start, int len) throws Exception;

    /**
     * Remove (add as wrong) the specified WSTRING from the compressed
     * lexicon.
     * <p>
     *
     * @param car The MBCS WSTRING that we want to remove.
     */
    public void  RemWord (char[] car, int start, int len) throws Exception;

    /**
     * Store the lexicon into a character stream.
     * <p>
     *
     * @param out The character stream for putting the lexicon.
     */
    public void  StoreData (Writer out) throws Exception;

    public boolean  IsModified ();
    public void  Clear ();  // clear cd, so we can reuse or delete
    public int  NumOfWords ();  // return number of words in cd
    public int  NumOfChars ();  // return number of character in cd
}
