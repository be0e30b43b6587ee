/*
 * Declares a locale's character model: character sets, phoneme classes, word typing, case and
 * accent conversion, comparison, distance and per-character tests, plus flag constants. Word-level
 * methods take either a whole array or an offset and length slice. GetPhonemeClasses returns the
 * char[][][] shape that IDictionary.FindAlternatives takes, and ComputeType works on a whole
 * Token.
 */
package com.valnotix.NLP3.interfaces;

public interface ILocale {
    public static final int lidNeutral = 0x00000000;
    public static final int lidAmerican = 0x00000409;
    public static final int lidAustralian = 0x00000c09;
    public static final int lidBritish = 0x00000809;
    public static final int lidHellenic = 0x00000408;

    /**
     * Sub-ids alias in pairs: lsidModern and lsidMonotonic are both 1, and lsidPolytonic and
     * lsidAncient are both 2, so a sub-id alone cannot tell the names in a pair apart.
     */
    public static final int lsidModern = 0x00000001;
    public static final int lsidMonotonic = 0x00000001;
    public static final int lsidPolytonic = 0x00000002;
    public static final int lsidAncient = 0x00000002;

    public static final int NUM_OF_PHONEME_LEVELS = 5;

    /**
     * Character-class flags take one bit each, from IS_ALPHA 0x0001 to IS_IGNORE 0x1000, and
     * NOTVALID 0 has no class bit set.
     */
    public final static int NOTVALID = 0x00000000;
    public final static int IS_ALPHA = 0x00000001;
    public final static int IS_DIGIT = 0x00000002;
    public final static int IS_SYMBOL = 0x00000004;
    public final static int IS_FOREIGN = 0x00000008;
    public final static int IS_SPACE = 0x00000010;
    public final static int IS_DOT = 0x00000020;
    public final static int IS_QUOTE = 0x00000040;
    public final static int IS_MATH = 0x00000080;
    public final static int IS_ASTERISK = 0x00000100;
    public final static int IS_QUESTION = 0x00000200;
    public final static int IS_PAR = 0x00000400;
    public final static int IS_PUNCT = 0x00000800;
    public final static int IS_IGNORE = 0x00001000;

    /**
     * IS_UPPER 0x10 and IS_VOWEL 0x20 reuse the bits of IS_SPACE and IS_DOT, so a mask test for
     * either name in each pair reads the same bit.
     */
    public final static int IS_UPPER = 0x00000010;
    public final static int IS_VOWEL = 0x00000020;

    /**
     * Accent flags also reuse class bits: IS_ACCENTED and IS_ACUTE are both 0x40, as is IS_QUOTE.
     * IS_GRAVE 0x80 matches IS_MATH, and IS_ADSCRIPT 0x1000 matches IS_IGNORE.
     */
    public final static int IS_ACCENTED = 0x00000040;
    public final static int IS_ACUTE = 0x00000040;
    public final static int IS_GRAVE = 0x00000080;
    public final static int IS_CIRCUMFLEX = 0x00000100;
    public final static int IS_ROUGHT = 0x00000200;
    public final static int IS_SMOOTH = 0x00000400;
    public final static int IS_IOTA_SUBS = 0x00000800;
    public final static int IS_ADSCRIPT = 0x00001000;
    public final static int IS_DIAERESIS = 0x00002000;
    public final static int IS_MACRON = 0x00004000;
    public final static int IS_BREVE = 0x00008000;
    public final static int IS_LIGATURE = 0x00004000; // same value as IS_MACRON
    public final static int IS_SUBSCRIPT = 0x00000800; // same value as IS_IOTA_SUBS

    /**
     * Names pair with flag_values index by index, 28 entries each, so an entry added to one array
     * needs its partner at the same index in the other.
     */
    static String[] flag_names = {
            "alpha", "digit", "symbol", "foreign", "space", "dot", "quote",
            "math", "asterisk", "question", "par", "punct",
            "upper", "vowel", "accented", "acute", "grave", "circumflex",
            "rought", "smooth", "iota_subs", "adscript",
            "diaeresis", "macron", "breve", "ignore", "ligature", "subscript"
    } ;
    /**
     * Because several flags share a value, the same number appears more than once here, for
     * example 0x40 for IS_QUOTE, IS_ACCENTED and IS_ACUTE.
     */
    static int[] flag_values = {
            IS_ALPHA, IS_DIGIT, IS_SYMBOL, IS_FOREIGN, IS_SPACE, IS_DOT, IS_QUOTE,
            IS_MATH, IS_ASTERISK, IS_QUESTION, IS_PAR, IS_PUNCT,
            IS_UPPER, IS_VOWEL, IS_ACCENTED, IS_ACUTE, IS_GRAVE, IS_CIRCUMFLEX,
            IS_ROUGHT, IS_SMOOTH, IS_IOTA_SUBS, IS_ADSCRIPT,
            IS_DIAERESIS, IS_MACRON, IS_BREVE, IS_IGNORE, IS_LIGATURE, IS_SUBSCRIPT
    };

    /**
     * Word-type flags are single bits from 0x01 to 0x100 that can be combined, while SPACE_WORD is
     * 0 with no bit set.
     */
    public static final int SPACE_WORD = 0x00000000;
    public static final int NORMAL_WORD = 0x00000001;
    public static final int FIRST_CAP_WORD = 0x00000002;
    public static final int ALL_CAPS_WORD = 0x00000004;
    public static final int WITH_LETTERS_WORD = 0x00000008;
    public static final int WITH_DOTS_WORD = 0x00000010;
    public static final int WITH_DIGITS_WORD = 0x00000020;
    public static final int WITH_SYMBOLS_WORD = 0x00000040;
    public static final int WITH_FOREIGN_CHARS = 0x00000080;
    public static final int WITH_SPACE_CHARS = 0x00000100;

    /**
     * Phoneme levels are the plain values 1 to 3, not bits.
     */
    public static final int PHONEME_SURFACE_LEVEL = 0x00000001;
    public static final int PHONEME_DIPHTHONG_LEVEL = 0x00000002;
    public static final int PHONEME_RELAXED_LEVEL = 0x00000003;

    public int  GetLID();
    public int  GetLSUBID();
    public char[][][]  GetPhonemeClasses(int level);
    public char[] GetCharacterRepresentatives();
    public char[] GetCharacterSet();
    public char[] GetAlphabet();
    public char GetAsteriskOperator();
    public char GetQuestionOperator();
    public char GetWordSeperator();

    /**
     * The second GetWordType overload reads only len chars from offset, as do the slice forms of
     * isValidWord, equal and normalize.
     */
    public int  GetWordType(char[] chars);
    public int  GetWordType(char[] chars, int offset, int len);
    public int  ComputeType(Token pToken);

    public int  ConvertCase(char[] word, int wrdType, char[] cword);
    
    public String toString(char[] chars, int wrdType);
    public boolean isValidWord(char[] chars, int offset, int len);
    public boolean isValidWord(String word);

    boolean equal(char[] cword, char[] cuword, boolean ignorecase, int wrdType);
    boolean equal(char[] cword, int cword_start, int cword_len, char[] cuword, boolean ignorecase, int wrdType);

    int distance(char[] cword, char[] cuword);
    int normalize(char[] chars, int offset, int len, char[] tword);

    char toUpperCase(char achar);
    char toLowerCase(char achar);
    char toAccent(char achar);
    char toUnAccent(char achar);
    char toNorma(char achar);
    char toFirstCap(char achar);
    char toAlltCap(char achar);

    boolean IsAlpha(char achar);
    boolean IsSymbol(char achar);
    boolean IsDigit(char achar);
    boolean IsUpper(char achar);
    boolean IsLower(char achar);
    boolean IsVowel(char achar);
    boolean IsSeperator(char achar);
    boolean IsPunctuation(char achar);
    boolean IsDot(char achar);
    boolean IsSpace(char achar);
    boolean IsIgnore(char achar);
}
