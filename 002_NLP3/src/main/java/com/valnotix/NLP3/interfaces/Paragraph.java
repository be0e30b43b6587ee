/*
 * Holds a paragraph in a fixed 20480-char buffer with offsets, lengths, locale ids and a type;
 * Clear zeroes the numbers but leaves the buffer for reuse.
 */
package com.valnotix.NLP3.interfaces;

public class Paragraph {
	public static final int MAX_PARAGRAPH_LENGTH = 20480;

	public static final int PARAGRAPH_IS_UNKNOWN = 0x00000000;
	public static final int PARAGRAPH_IS_SPACE = 0x00000001;
	public static final int PARAGRAPH_IS_NORMAL = 0x00000003;
	
	public int lid = 0;
	public int lsid = 0;
	public int offset = 0;
	public int length = 0;
	public int parstart = 0;
	public int parlength = 0;
	public int cignored = 0;
	public int type = 0;
	
	public char chchars[] = new char[MAX_PARAGRAPH_LENGTH];

	public void Clear()
	{
	    lid = 0;
	    lsid = 0;
	    offset = 0;
	    length = 0;
	    parstart = 0;
	    parlength = 0;
	    cignored = 0;
		type = 0;
	}

	@Override
	public String toString() {
		// Reads parlength chars from parstart; a slice past the buffer end makes the String
		// constructor throw IndexOutOfBoundsException.
		return new String( chchars, parstart, parlength);
	}
}
