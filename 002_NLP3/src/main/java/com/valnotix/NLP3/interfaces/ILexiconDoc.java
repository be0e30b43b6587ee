/*
 * Declares a document of lexicon entries read by index as a type, version, id, flags, an
 * IDictionary or a raw InputStream, with the factory and a locale lookup.
 */
package com.valnotix.NLP3.interfaces;

import java.io.InputStream;

public interface ILexiconDoc {

    /**
     * Lexicon types are the sequential values 1 to 7, not bit flags.
     */
    public static final int DAWG_LEXICON_TYPE = 0x00000001;
    public static final int CTRIE_LEXICON_TYPE = 0x00000002;
    public static final int WTRIE_LEXICON_TYPE = 0x00000003;
    public static final int HRDAWG_LEXICON_TYPE = 0x00000004;
    public static final int HDAWG_LEXICON_TYPE = 0x00000005;
    public static final int LOCALE_LEXICON_TYPE = 0x00000006;
    public static final int RULES_LEXICON_TYPE = 0x00000007;

    /**
     * Dictionary types take one bit each, from 0x01 to 0x80, so they combine with OR and fit in
     * one byte.
     */
    public static final int MAIN_DICT_TYPE = 0x00000001;
    public static final int NUMERAL_DICT_TYPE = 0x00000002;
    public static final int ABREV_DICT_TYPE = 0x00000004;
    public static final int FOREIGN_DICT_TYPE = 0x00000008;
    public static final int USER_DICT_TYPE = 0x00000010;
    public static final int PRIVATE_DICT_TYPE = 0x00000020;
    public static final int SYMBOLS_DICT_TYPE = 0x00000040;
    public static final int EXCLUDE_DICT_TYPE = 0x00000080;

    /**
     * With DICT_BYTE_MASK these offsets pick byte 1 and byte 2 of an int: for 0x00030201, (v >> 8)
     * & 0xFF is 0x02 and (v >> 16) & 0xFF is 0x03.
     */
    public static final int DICT_FLAGS_OFFSET = 8;
    public static final int DICT_VERSION_OFFSET = 16;
    public static final int DICT_BYTE_MASK = 0xFF;

    public void  Open() throws Exception;
    public byte[]  Info();
    public int  Count();
    public INLP_Factory  Factory();
    public int  getType(int index) throws ArrayIndexOutOfBoundsException;
    public int  getVersion(int index) throws ArrayIndexOutOfBoundsException;
	public int  getID(int index) throws ArrayIndexOutOfBoundsException;
	public int  getFlags(int index) throws ArrayIndexOutOfBoundsException;
	public IDictionary  getDictionary(int index) throws ArrayIndexOutOfBoundsException, Exception;
	public InputStream  getStream(int index) throws ArrayIndexOutOfBoundsException, Exception;
    public ILocale getLocale(int lid, int lsubid) throws Exception;
}
