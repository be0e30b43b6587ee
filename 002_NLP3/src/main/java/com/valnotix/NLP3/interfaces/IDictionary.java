/*
 * Declares a dictionary, loaded from a byte or character stream, that checks a word slice and
 * fills an IAlternatives from an IDeltaMoves walk or from phoneme classes.
 */
package com.valnotix.NLP3.interfaces;

import java.io.InputStream;
import java.io.Reader;

public interface IDictionary {
    /**
     * State 0 is invalid and walks begin at state 1.
     */
    public static final int INVALID_STATE = 0;
    public static final int START_STATE = 1; 
    public static final int MAX_STR_LEN = 255;
    public static final int MAX_CHARS = 255;
    public void  LoadData (InputStream in) throws Exception;
    public void  LoadData (Reader in) throws Exception;
	public boolean  CheckWord (char[] car, int start, int len) throws Exception; 
	public int  FindMatches (IDeltaMoves idms, int lstate, IAlternatives ialternatives) throws Exception;
	public int  FindAlternatives (ILocale iLocale, char[][][] phonemes, char[] chars, int word_phonemes[], int word_type, int similarity, IAlternatives ialternatives) throws Exception;
}
