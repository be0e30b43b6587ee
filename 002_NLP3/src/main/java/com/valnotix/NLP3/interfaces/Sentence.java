/*
 * Holds a sentence in a fixed 4096-char buffer with offsets, lengths, locale ids and a type; Clear
 * zeroes the numbers but leaves the buffer for reuse.
 */
package com.valnotix.NLP3.interfaces;

public class Sentence {
	
	public static final int MAX_SENTENCE_LENGTH = 4096;

	public static final int SENTENCE_IS_UNKNOWN = 0x00000000;
	public static final int SENTENCE_IS_SPACE = 0x00000001;
	public static final int SENTENCE_IS_PARAGRAPH = 0x00000002;
	/**
	 * SENTENCE_IS_NORMAL is 3, the SPACE and PARAGRAPH bits together.
	 */
	public static final int SENTENCE_IS_NORMAL = 0x00000003;
	
	public int lid = 0;
	public int lsid = 0;
	public int offset = 0;
	public int length = 0;
	public int senstart = 0;
	public int senlength = 0;
	public int type = 0;
	public char[] chchars = new char[MAX_SENTENCE_LENGTH];

	public void Clear()
	{
	    lid = 0;
	    lsid = 0;
	    offset = 0;
	    length = 0;
	    senstart = 0;
	    senlength = 0;
	    type = 0;
	}

	@Override
	public String toString() {
		return new String(chchars, senstart, senlength);
	}
}
