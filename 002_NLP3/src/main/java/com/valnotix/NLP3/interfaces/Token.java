/*
 * Holds one token: its chars with a short type per char, a corrected form, counts of char kinds,
 * and int ids. The default constructor allocates 255-slot buffers that start empty, and the copy
 * constructor makes a trimmed copy.
 */
package com.valnotix.NLP3.interfaces;

import com.valnotix.NLP3.utils.CharUtils;

public class Token {
	public static final int NUM_IDS_PER_WORD = 16;

	/**
	 * Source codes run 0 to 7 as plain values, not bit flags.
	 */
	public static final int NOT_USED_SOURCE = 0x00000000;
	public static final int TOKENIZER_SOURCE = 0x00000001;
	public static final int SPELLER_CHANGE_ONCE_SOURCE = 0x00000002;
	public static final int SPELLER_CHANGE_ALL_SOURCE = 0x00000003;
	public static final int EXTERNAL_CHANGE_ONCE_SOURCE = 0x00000004;
	public static final int EXTERNAL_CHANGE_ALL_SOURCE = 0x00000005;
	public static final int ILLEGAL_CAPITALIZATION_SOURCE = 0x00000006;
	public static final int ILLEGAL_ACCENT_SOURCE = 0x00000007;

	public int lid=0;            // locale id
	public int lsid=0;           // locale sub-id
	public int offset=0;
	public int length=0;         // total length
	public int tokstart=0;       // start of token
	public int toklength=0;      // length of token
	public int csymbols=0;
	public int cletters=0;
	public int cforeigns=0;
	public int cdots=0;
	public int cdigits=0;
	public int ccaps=0;
	public int caccents=0;
	public int type=0;
	public boolean changed=false;
	public boolean ignorecase=false;
	public char[] chchars;
	public short[] chtypes;
	public char[] crchars;
	public int crsrc=0;
	public int[] ids;
	public int cids=0;

	public Token() {
		this.chchars = new char[IDictionary.MAX_STR_LEN];
		this.chtypes = new short[IDictionary.MAX_STR_LEN];
		this.crchars = new char[IDictionary.MAX_STR_LEN];

		this.ids = new int[NUM_IDS_PER_WORD];

		// A zero first char marks chchars and crchars as empty strings, which toNormaString checks
		// before reading crchars.
		this.chchars[0] = this.crchars[0] = 0;
		this.chtypes[0] = 0;
	}
	
	public Token(Token t) {
		this.lid = t.lid;            // locale id
		this.lsid = t.lsid;           // locale sub-id
		this.offset = t.offset;
		this.length = t.length;         // total length
		this.tokstart = t.tokstart;       // start of token
		this.toklength = t.toklength;      // length of token
		this.csymbols = t.csymbols;
		this.cletters = t.cletters;
		this.cforeigns = t.cforeigns;
		this.cdots = t.cdots;
		this.cdigits = t.cdigits;
		this.ccaps = t.ccaps;
		this.caccents = t.caccents;
		this.type = t.type;
		this.changed = t.changed;
		this.ignorecase = t.ignorecase;
		// Buffers are sized to t.length, not MAX_STR_LEN, so only the first t.length chars and
		// types carry over. Calling toString on the copy needs tokstart + toklength to stay within
		// t.length.
		this.chchars = new char[t.length];
		this.chtypes = new short[t.length];
		this.crchars = null;
		this.crsrc = t.crsrc;
		// ids is trimmed to the cids entries in use, and with cids 0 it is empty.
		this.ids = new int[t.cids];
		this.cids = t.cids;

		for(int i=0; i < t.length; i++) {
			this.chchars[i] = t.chchars[i];
			this.chtypes[i] = t.chtypes[i];
		}
		for(int i=0; i < this.cids; i++) this.ids[i] = t.ids[i];

	}

	@Override
	public String toString() {
		return new String( chchars, this.tokstart, this.toklength);
	}

	/**
	 * Returns the corrected text, measured by CharUtils.wcslen, when its first char is nonzero,
	 * and otherwise falls back to the token slice from toString.
	 */
	public String toNormaString() {
		// copies made by the copy constructor carry no corrected text
		if( crchars != null && crchars[0] != '\0') {
			return new String( crchars, 0, CharUtils.wcslen(crchars));
		}
		else return toString();
	}
}
