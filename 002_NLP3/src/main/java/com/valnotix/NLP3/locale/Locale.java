/*
 * Builds a character model for one language from a flat array of shorts and answers character,
 * word-type, normalization, case and comparison queries against it. Reset decodes the array once,
 * filling parallel per-character tables, a reverse index from char code to table position, case
 * and accent pairings, class representatives and phoneme classes by level. Every query after that
 * is a lookup through char_set and the tables, and treats characters outside the set as unknown.
 * The word-type routines count character kinds in a span and fold the counts into bit flags that
 * ConvertCase, equal and getType consume.
 */
package com.valnotix.NLP3.locale;

import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Token;
import com.valnotix.NLP3.utils.CharUtils;

import java.io.DataInputStream;
import java.io.FileInputStream;

public class Locale implements ILocale
{
	// word type bits that keep a word from being classified as normal
	protected final static int ABNORMAL_WORD_MASK = 496;
	
	/**
	 * Highest char code in the set; every lookup checks against it before indexing char_set, so
	 * char_set holds MAX_CHAR_VAL+1 entries.
	 */
	private int MAX_CHAR_VAL = 0;

    private int LID = 0;
	private int LSUBID = 1;

    /**
     * Reverse index from char code to position in characters, or -1 for codes that are not in the
     * set.
     */
    private short[] char_set = null;
	
	/**
	 * One representative character per class, in the order the classes are read.
	 */
	private char[] alphabet;
	/**
	 * Every per-character array below is the same length and is indexed by the position from
	 * char_set.
	 */
	private char[] characters;
	private char[] norma;
	private char[] fcap;
	private char[] acap;
	private char[] lower;
	private char[] upper;
	private char[] accented;
	private char[] unaccented;

	private char asterisk;
	private char question;
	private char seperator;
	
	private short[] ctype;

	/**
	 * Indexed as level, then class, then phoneme, then its characters; a level with no classes
	 * stays null.
	 */
	private char[][][][] phonemes = new char[NUM_OF_PHONEME_LEVELS][][][];

	private static final int MAX_STR_LEN = 128;
	private static byte[][] distance = new byte[MAX_STR_LEN][MAX_STR_LEN];
	
	/**
	 * Reads the whole file as big-endian shorts, half as many as the byte count available()
	 * reports, and decodes them with Reset.
	 */
	protected Locale(String filepath) throws Exception
	{
		FileInputStream in = new FileInputStream(filepath);
		@SuppressWarnings("resource")
		DataInputStream data = new DataInputStream(in);
		int celems = data.available()/2;
		short[] codes = new short[celems];
		for (int i = 0; i < celems; i++) codes[i] = data.readShort();
		Reset(codes);
	}
	
	public Locale(short[] codes)
	{
		Reset(codes);
	}

	/**
	 * Decodes the array in this order: LID, LSUBID, character count, four shorts per character
	 * (char, first-cap form, all-caps form, type bits), the classes, then the phoneme classes. The
	 * layout is implied by the index arithmetic, and a truncated array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected void Reset(short[] codes)
	{
		int idx = 0;
		this.LID = codes[idx++];
		this.LSUBID = codes[idx++];
		
		int NUM_CHARS = codes[idx];
		this.characters = new char[NUM_CHARS];
		this.norma = new char[NUM_CHARS];
		this.fcap = new char[NUM_CHARS];
		this.acap = new char[NUM_CHARS];
		this.ctype = new short[NUM_CHARS];
		this.lower = new char[NUM_CHARS];
		this.upper = new char[NUM_CHARS];
		this.accented = new char[NUM_CHARS];
		this.unaccented = new char[NUM_CHARS];
        char[][] basic_sets = new char[NUM_CHARS][];
        distance = new byte[MAX_STR_LEN][MAX_STR_LEN];
		char[] basic_set = new char[NUM_CHARS];	
		
		for (int i = 0; i < basic_sets.length; i++) basic_sets[i] = null;
		
		for (int i = 0; i < codes[idx]; i++)
		{
			// Each character takes four consecutive shorts after the count at codes[idx], hence
			// the offset 4*i plus 1 to 4.
			this.characters[i] = (char)codes[idx+(4*i)+1];
			this.fcap[i] = (char)codes[idx+(4*i)+2];
			this.acap[i] = (char)codes[idx+(4*i)+3];
			this.ctype[i] = codes[idx+(4*i)+4];
			// Every mapping starts as the identity, so a character that no class or case pairing
			// covers maps to itself.
			this.norma[i] = this.characters[i];
			this.lower[i] = this.characters[i];
			this.upper[i] = this.characters[i];
			this.accented[i] = this.characters[i];
			this.unaccented[i] = this.characters[i];
			if (this.characters[i] > MAX_CHAR_VAL) MAX_CHAR_VAL = this.characters[i];
			
			// When several characters carry the same flags, the one read last wins.
			if ((this.ctype[i] & IS_SYMBOL) != 0 && (this.ctype[i] & IS_ASTERISK) != 0) asterisk = characters[i];
			if ((this.ctype[i] & IS_SYMBOL) != 0 && (this.ctype[i] & IS_QUESTION) != 0) question = characters[i];
			if ((this.ctype[i] & IS_SPACE) != 0) seperator = characters[i];
			
		}
		
		// Skips the count and the character records; with 3 characters idx moves from 2 to 2+3*4+1
		// = 15, the class count.
		idx += (codes[idx]*4)+1;
		
		char_set = new short[MAX_CHAR_VAL+1];
		// Filling with -1 first is what lets lookups tell unknown codes apart from position 0.
		for (int i = 0; i <= MAX_CHAR_VAL; i++) char_set[i] = -1;
		for (int i = 0; i < characters.length; i++) char_set[characters[i]] = (short)i;
		
		// Each class is its representative, a member count, then the members.
		int cclss = codes[idx++];
		this.alphabet = new char[cclss];
		for (int i = 0; i < cclss; i++) 
		{
			alphabet[i] = (char)codes[idx++];
			short cbasic = 0;
			for (int j = 0; j < codes[idx]; j++) 
			{
				// Every member must be in the character set, or char_set gives -1 and this write
				// throws.
				norma[char_set[codes[idx+j+1]]] = alphabet[i];
				basic_set[cbasic++] = (char)codes[idx+j+1];
			}
			// Moves past the member count and the members to the next class's representative.
			idx += codes[idx]+1;
			// The representative must itself be a listed character; its member list is stored at
			// its own position.
			int bidx = char_set[alphabet[i]];
			basic_sets[bidx] = new char[cbasic];
			for (int j = 0; j < cbasic; j++)
			{
				basic_sets[bidx][j] = basic_set[j];
				int cidx = char_set[basic_set[j]];
				short attrs = ctype[cidx];
				// Default identity mappings are overwritten only where a partner is found in the
				// same class.
				if ((attrs & IS_UPPER) != 0)
				{
					// pair the capital with the class member that differs only in case
					short nattrs = (short)(attrs & ~0x10);
					for (int k = 0; k < cbasic; k++)
					{
						if (ctype[char_set[basic_set[k]]] == nattrs)
						{
							upper[char_set[basic_set[k]]] = basic_set[j];
							lower[char_set[basic_set[j]]] = basic_set[k];
						}
					}
				}
				else if ((attrs & IS_ACCENTED) != 0)
				{
					// pair the accented letter with the class member that differs only in accent
					short nattrs = (short)(attrs & ~0x40);
					for (int k = 0; k < cbasic; k++)
					{
						if (ctype[char_set[basic_set[k]]] == nattrs)
						{
							accented[char_set[basic_set[k]]] = basic_set[j];
							unaccented[char_set[basic_set[j]]] = basic_set[k];
						}
					}
				}
			}
		}
		
		// Each phoneme class is a level bitmask, a phoneme count, then each phoneme as a length
		// followed by its characters.
		cclss = codes[idx++];
		char[][][] phnm_classes = new char[cclss][][];
		int[] levels = new int[cclss];
		for (int i = 0; i < cclss; i++)
		{
			levels[i] = codes[idx++];
			int cphnms = codes[idx++];
			phnm_classes[i] = new char[cphnms][];
			for (int j = 0; j < cphnms; j++)
			{
				phnm_classes[i][j] = new char[codes[idx]];
				for (int k = 0; k < codes[idx]; k++) phnm_classes[i][j][k] = (char)codes[idx+k+1];
				idx += codes[idx] + 1;
			}
		}
		
		// Two passes: first count how many classes each level receives, then allocate and fill.
		// Bits 1 to 5 of a mask select levels 0 to 4, so a mask of 6 places the class in levels 0
		// and 1.
		int[] level_sizes = new int[NUM_OF_PHONEME_LEVELS];
		for (int i = 0; i < level_sizes.length; i++) level_sizes[i] = 0;
		for (int i = 0; i < levels.length; i++) 
			for (int j = 1; j < 6; j++) if ((levels[i] & (1 << j)) != 0) level_sizes[j-1]++;
		
		for (int i = 0; i < NUM_OF_PHONEME_LEVELS; i++) if (level_sizes[i] != 0) phonemes[i] = new char[level_sizes[i]][][];
		else phonemes[i] = null;
		for (int i = 0; i < NUM_OF_PHONEME_LEVELS; i++) level_sizes[i] = 0;
		for (int i = 0; i < levels.length; i++) 
			for (int j = 1; j < 6; j++) if ((levels[i] & (1 << j)) != 0) phonemes[j-1][level_sizes[j-1]++] = phnm_classes[i];
				
	}
	
	@Override
	public int GetLID() 
	{
		return this.LID;
	}

	@Override
	public int GetLSUBID() 
	{
		return this.LSUBID;
	}

	@Override
	public char[][][] GetPhonemeClasses(int level) 
	{
		// Out-of-range levels give null, the same as a level with no classes.
		if (level < 0 || level >= NUM_OF_PHONEME_LEVELS) return null;
		return phonemes[level];
	}

	@Override
	public char[] GetCharacterSet() 
	{
		return characters;
	}
	
	@Override
	public char[] GetCharacterRepresentatives() 
	{
		return this.norma;
	}

	@Override
	public char[] GetAlphabet() 
	{
		return this.alphabet;
	}

	@Override
	public char GetAsteriskOperator() 
	{
		return asterisk;
	}

	@Override
	public char GetQuestionOperator() 
	{
		return question;
	}

	@Override
	public char GetWordSeperator() 
	{
		return seperator;
	}
	
	@Override
	public int GetWordType(char[] word)
	{
		// Length comes from wcslen, so the word is scanned up to its terminator.
		return GetWordType(word,0,CharUtils.wcslen(word));
	}

	
	@Override
	public int GetWordType(char[] word, int start, int length)
	{
		int type = 0;
		int cletters=0, ccaps=0, cdigits=0, csyms=0, cforeign=0, cdots=0;
		short idx,typesi;
		
		int i = 0;
		for (i = 0; i < length; i++)
		{
			if (word[i+start] == '\0') break;
			idx = -1;
			typesi = 0;
			if (word[i+start] <= MAX_CHAR_VAL) idx = char_set[word[i+start]];
			if (idx >= 0) typesi = ctype[idx];
			
			if ((typesi & IS_ALPHA) != 0)
			{
				if ((typesi & IS_UPPER) != 0) ccaps++;
				cletters++;
			}
			else if ((typesi & IS_SYMBOL) != 0)
				if ((typesi & IS_DOT) != 0) cdots++;
				else csyms++;
			else if ((typesi & IS_DIGIT) != 0) cdigits++;
			else if ((typesi & IS_FOREIGN) != 0) cforeign++;
		}
		
		// All-caps needs every scanned char to be a capital, symbol, dot or digit, plus at least
		// one letter; any lowercase, foreign or unknown char breaks the equality. A lone capital
		// such as "A" gives 1 == 1 and becomes all-caps, not first-cap.
		if (ccaps+csyms+cdots+cdigits == i && cletters > 0) type = ALL_CAPS_WORD;
		
		// First-cap needs exactly one capital, and it must be the first letter: "Paris" qualifies,
		// "iPad" does not.
		if (i > 0 && ccaps == 1 && (type & ALL_CAPS_WORD) == 0)
		{
			for (int j = 0; j < i; j++)
			{
				idx = -1;
				typesi = 0;
				if (word[j+start] <= MAX_CHAR_VAL) idx = char_set[word[j+start]];
				if (idx >= 0) typesi = ctype[idx];
				
				if ((typesi & IS_ALPHA) != 0)
				{
					if ((typesi & IS_UPPER) != 0) type |= FIRST_CAP_WORD;
					break;
				}
			}
		}
		
		if (csyms > 0) type |= WITH_SYMBOLS_WORD; 
		if (cdots > 0) type |= WITH_DOTS_WORD;
		if (cletters > 0)  type |= WITH_LETTERS_WORD; 
		if (cdigits > 0) type |= WITH_DIGITS_WORD;
		if (cforeign > 0) type |= WITH_FOREIGN_CHARS;
		// Normal needs letters and none of the bits in ABNORMAL_WORD_MASK already set.
		if (cletters != 0 && ((type & ABNORMAL_WORD_MASK) == 0)) type |= NORMAL_WORD;
		
		return type;
	}

	@Override
	public int ComputeType(Token token)
	{	
		int type = 0;
		int cletters=0, ccaps=0, caccents=0, cdigits=0, csyms=0, cforeign=0, cdots=0;
		short idx,typesi;
		
		int tokstart = token.tokstart;
		int toklength = token.toklength;
		
		char[] cword = token.chchars;
		short[] types = token.chtypes;
		
		// Clamps the span to the buffer length; toklength is later reset to the chars actually
		// scanned before a terminator.
		if (toklength > cword.length)
			toklength = cword.length;

		int i = 0;
		for (i = tokstart; (i - tokstart) < toklength; i++)
		{
			if (cword[i] == '\0') break;
			char c = cword[i];
			idx = -1;
			typesi = 0;
			if (c <= MAX_CHAR_VAL) idx = char_set[c];
			if (idx >= 0) typesi = ctype[idx];
			
			if ((typesi & IS_ALPHA) != 0)
			{
				if ((typesi & IS_UPPER) != 0) ccaps++;
				if ((typesi & IS_ACCENTED) != 0) caccents++;
				cletters++;
			}
			else if ((typesi & IS_SYMBOL) != 0)
			{
				if ((typesi & IS_SPACE) != 0) ;
				else if ((typesi & IS_DOT) != 0) cdots++;
				else csyms++;
			}
			else if ((typesi & IS_DIGIT) != 0) cdigits++;
			else if ( ((typesi & IS_FOREIGN) != 0) || (typesi == 0) )
			{
				cforeign++;
				// Unknown chars are stored as foreign so that later readers of chtypes see a
				// nonzero type.
				if (typesi == 0) typesi = IS_FOREIGN;
			}
			types[i] = typesi;
		}

		// A space inside the span adds to i but to no counter, so a token with a space is never
		// all-caps.
		if (ccaps+csyms+cdots+cdigits == i - tokstart && cletters > 0) type = ALL_CAPS_WORD;
		
		if (i > 0 && ccaps == 1 && (type & ALL_CAPS_WORD) == 0)
		{
			// Reads the types just stored rather than looking characters up again.
			for (int j = tokstart; j < i; j++)
			{
				if ( (types[j] & IS_ALPHA) != 0 )
				{
					if ((types[j] & IS_UPPER) != 0) type |= FIRST_CAP_WORD;
					break;
				}
			}
		}


		if (csyms > 0) type |= WITH_SYMBOLS_WORD; 
		if (cdots > 0) type |= WITH_DOTS_WORD;
		if (cletters > 0) type |= WITH_LETTERS_WORD; 
		if (cdigits > 0) type |= WITH_DIGITS_WORD;
		if (cforeign > 0) type |= WITH_FOREIGN_CHARS;
		if (cletters != 0 && ((type & ABNORMAL_WORD_MASK) == 0)) type |= NORMAL_WORD;


		token.lid = this.GetLID();
		token.lsid = this.GetLSUBID();
		token.type = type;
		token.tokstart = tokstart;
		token.toklength = i - tokstart;
		token.ccaps = ccaps;
		token.caccents = caccents;
		token.cforeigns = cforeign;
		token.cdigits = cdigits;
		token.csymbols = csyms;
		token.cletters = cletters;
		token.cdots = cdots;
		// The case-insensitive flag is cleared on every call, whatever it was before.
		token.ignorecase = false;

		return type;
	}

	@Override
	public int normalize(char[] inword, int start, int length, char[] word)
	{
		int len = 0;
		for (int i = start; i < inword.length; i++) 
		{
			if (inword[i] == '\0') break;
			if (length > 0) if (i >= start+length) break;
			word[i-start] = toNorma(inword[i]);
			len++;
		}
		word[len] = '\0';
		return len;
	}

	@Override
	public int ConvertCase(char[] word, int wrdType, char[] cword) 
	{
		int i = 0;
		for (i = 0; i < word.length; i++)
		{
			if (word[i] == '\0') break;
			
			int idx = -1;
			if (word[i] <= MAX_CHAR_VAL) idx = char_set[word[i]];
			if (idx == -1) cword[i] = word[i]; 
			else if ((wrdType & ALL_CAPS_WORD) != 0) cword[i] = acap[idx];
			else if (i == 0 && (wrdType & FIRST_CAP_WORD) != 0) cword[0] = fcap[idx]; 
			else cword[i] = word[i];
		}
		cword[i] = '\0';
		return i;
	}


	@Override
	public String toString(char[] word, int wrdType) 
	{
		// One extra slot holds the terminator written by ConvertCase; the terminator is not part
		// of the returned string.
		char[] cword = new char[word.length + 1];
		int len =  this.ConvertCase(word, wrdType, cword);
		return new String(cword,0,len);
	}

	@Override
	public boolean isValidWord(char[] word, int start, int len) 
	{
		short idx = 0;
		for (int i = start; (i - start) < len; i++)
		{
			if (i >= word.length) return true;
			if (word[i] == '\0') return true;
			if (word[i] > MAX_CHAR_VAL) return false;
			idx = char_set[word[i]];
			if (idx < 0) return false;
		}
		return true;
	}

	@Override
	public boolean isValidWord(String word) 
	{
		return isValidWord(word.toCharArray(),0,word.length());
	}

	@Override
	public boolean equal(char[] lword, int start, int length, char[] rword, boolean ignoreCase, int wrdType) 
	{
		char[] norma = this.norma;
		for (int i = start; i - start < length; i++)
		{
			if (i >= lword.length) return true;
			if (lword[i] == '\0') return true;
			if (lword[i] == rword[i-start]) ;
			else if (lword[i] > MAX_CHAR_VAL) return false;
			else if (rword[i-start] > MAX_CHAR_VAL) return false;
			else
			{
				int lidx = char_set[lword[i]];
				int ridx = char_set[rword[i-start]];
				if (lidx < 0 || ridx < 0) return false;
				else if (lidx == ridx) ;
				else if ((wrdType & ALL_CAPS_WORD) != 0 && norma[lidx] == norma[ridx]);
				else if (i == start && (wrdType & FIRST_CAP_WORD) != 0 && lower[lidx] == lower[ridx]);
				else if (ignoreCase && upper[lidx] == upper[ridx]);
				else return false;
			}
		}
		return true;
	}

	@Override
	public boolean equal(char[] lword, char[] rword, boolean ignoreCase, int wrdType) 
	{
		return equal(lword,0,lword.length,rword,ignoreCase,wrdType);
	}

	@Override
	public int distance(char[] source, char[] target) 
	{
		/* Weighted edit distance: insertion and deletion cost 2,
		 * substitution costs 2, but only 1 when both characters
		 * belong to the same character class.
		 */
		
	    int n = CharUtils.wcslen(source);
	    int m = CharUtils.wcslen(target);
	    
	    // Initalize trivial distance case
	    if (n == 0) return m;
	    if (m == 0) return n;
	    
	    // Each insertion or deletion adds 2, so the first column and row, which grow by 1, are
	    // cheaper than an interior path of the same length.
	    byte[][] distance = new byte[n + 1][m + 1];
	    
	    for (int i = 0; i <= n; i++) distance[i][0] = (byte)i;
	    for (int j = 0; j <= m; j++) distance[0][j] = (byte)j; 
	    
	    short old_subcost=0;
	    
	    // init results matrix
	    for (int i = 1; i <= n; i++) 
	    {
	      char s_i = source[i - 1];
	      for (int j = 1; j <= m; j++) 
	      {
	    	char t_j = target[j - 1];
	        // costs are from the previous chars
	    	  if (s_i == t_j) old_subcost = 0; 
	    	  else if (toNorma(s_i) == toNorma(t_j)) old_subcost = 1;
	    	  else old_subcost = 2;

	        // calculate costs for new chars according to
	        // recursive formulas
	        // insertion, deletion and substitution
	        byte del = (byte)(distance[i - 1][j] + 2);
	        byte ins = (byte)(distance[i][j - 1] + 2);
	        byte sub = (byte)(distance[i - 1][j - 1] + old_subcost);
	        
	        // Calculate minimum value for this step
	        (distance[i][j]) = del <= sub ? del <= ins ? del : ins : sub <= ins ? sub : ins;
	      }
	    }


	    // return with total minimum distance
	    return distance[n][m];
	}

	@Override
	public char toUpperCase(char sym) 
	{
		// Chars outside the set come back unchanged; known chars without an uppercase partner map
		// to themselves.
		if (sym > MAX_CHAR_VAL) return sym;
		int idx = char_set[sym];
		if (idx < 0) return sym;
		return upper[idx];
	}
	
	@Override
	public char toLowerCase(char sym) 
	{
		if (sym > MAX_CHAR_VAL) return sym;
		int idx = char_set[sym]; 
		if (idx < 0) return sym;
		return lower[idx];
	}

	@Override
	public char toAccent(char sym) 
	{
		if (sym > MAX_CHAR_VAL) return sym;
		int idx = char_set[sym]; 
		if (idx < 0) return sym;
		return accented[idx];
	}

	@Override
	public char toUnAccent(char sym) 
	{
		if (sym > MAX_CHAR_VAL) return sym;
		int idx = char_set[sym]; 
		if (idx < 0) return sym;
		return unaccented[idx];
	}

	@Override
	public char toNorma(char sym) 
	{
		if (sym > MAX_CHAR_VAL) return sym;
		int idx = char_set[sym]; 
		if (idx < 0) return sym;
		return norma[idx];
	}

	@Override
	public char toFirstCap(char sym) 
	{
		if (sym > MAX_CHAR_VAL) return sym;
		int idx = char_set[sym]; 
		if (idx < 0) return sym;
		return fcap[idx];
	}

	@Override
	public char toAlltCap(char sym) 
	{
		if (sym > MAX_CHAR_VAL) return sym;
		int idx = char_set[sym]; 
		if (idx < 0) return sym;
		return acap[idx];
	}

	@Override
	public boolean IsUpper(char sym) 
	{
		// True only for letters that carry the upper flag; symbols and digits give false.
		if (sym > MAX_CHAR_VAL) return false;
		int idx = char_set[sym]; 
		if (idx < 0) return false;
		if ((ctype[idx] & IS_ALPHA) != 0)
		if ((ctype[idx] & IS_UPPER) != 0) return true;
		return false;
	}

	@Override
	public boolean IsLower(char sym) 
	{
		if (sym > MAX_CHAR_VAL) return false;
		int idx = char_set[sym]; 
		if (idx < 0) return false;
		// Any letter without the upper flag counts as lower, including letters that have no case
		// partner.
		if ((ctype[idx] & IS_ALPHA) != 0)
		if ((ctype[idx] & IS_UPPER) == 0) return true;
		return false;
	}

	@Override
	public boolean IsVowel(char sym) 
	{
		
		if (sym > MAX_CHAR_VAL) return false;
		int idx = char_set[sym]; 
		if (idx < 0) return false;
		if ((ctype[idx] & IS_VOWEL) != 0) return true;
		return false;
	}
	
	@Override
	public boolean IsIgnore(char sym) {
		if (sym > MAX_CHAR_VAL) return false;
		int idx = char_set[sym]; 
		if (idx < 0) return false;
		// Every bit of the mask must be set, not just one of them.
		if ((ctype[idx] & 0x1004) == 0x1004) return true;
		return false;
	}
	
	@Override
	public boolean IsAlpha(char sym) 
	{
		if (sym > MAX_CHAR_VAL) return false;
		int idx = char_set[sym]; 
		if (idx < 0) return false;
		if ((ctype[idx] & IS_ALPHA) != 0) return true;
		return false;
	}

	@Override
	public boolean IsSymbol(char sym) 
	{
		if (sym > MAX_CHAR_VAL) return false;
		int idx = char_set[sym]; 
		if (idx < 0) return false;
		if ((ctype[idx] & IS_SYMBOL) != 0) return true;
		return false;
	}

	@Override
	public boolean IsDigit(char sym) 
	{
		if (sym > MAX_CHAR_VAL) return false;
		int idx = char_set[sym]; 
		if (idx < 0) return false;
		if ((ctype[idx] & IS_DIGIT) != 0) return true;
		return false;
	}
	
	@Override
	public boolean IsPunctuation(char sym) {
		if (sym > MAX_CHAR_VAL) return false;
		int idx = char_set[sym]; 
		if (idx < 0) return false;
		short type = ctype[idx];
		if ((type & IS_SYMBOL) != 0 && (type & IS_PUNCT) != 0) return true;
		return false;
	}
	
	@Override
	public boolean IsDot(char sym) {
		if (sym > MAX_CHAR_VAL) return false;
		int idx = char_set[sym]; 
		if (idx < 0) return false;
		short type = ctype[idx];
		if ((type & IS_SYMBOL) != 0 && (type & IS_DOT) != 0) return true;
		return false;
	}
	
	@Override
	public boolean IsSeperator(char sym) {
		if (sym > MAX_CHAR_VAL) return false;
		int idx = char_set[sym]; 
		if (idx < 0) return false;
		short type = ctype[idx];
		// Needs the symbol flag plus any one bit of the mask.
		if ((type & IS_SYMBOL) != 0 && (type & 0x590) != 0) return true;
		return false;
	}
	
	@Override
	public boolean IsSpace(char sym) 
	{
		if (sym >= MAX_CHAR_VAL) return false;
		short idx = char_set[sym]; 
		if (idx < 0) return false;
		// An exact match on the whole type value, not a bit test, so a char carrying any extra
		// flag is not a space.
		if (ctype[idx] == 20 ) return true;
		return false;
	}
	
	/**
	 * Appends a three-letter tag for each set flag in a fixed order; a normal word with letters
	 * gives "NrwWlt", and 0 gives "Unk".
	 */
	public static String getType(int type) 
	{
		String stype = "";
		
		if (type == 0) stype = "Unk";
		else
		{
			if ( (type & SPACE_WORD) != 0 ) stype += "Spw";
			if ( (type & NORMAL_WORD) != 0 ) stype += "Nrw";
			if ( (type & FIRST_CAP_WORD) != 0 ) stype += "Fcw";
			if ( (type & ALL_CAPS_WORD) != 0 ) stype += "Acw";
			if ( (type & WITH_LETTERS_WORD) != 0 ) stype += "Wlt";
			if ( (type & WITH_DIGITS_WORD) != 0 ) stype += "Wdg";
			if ( (type & WITH_SYMBOLS_WORD) != 0 ) stype += "Wsy";
			if ( (type & WITH_DOTS_WORD) != 0 ) stype += "Wdt";
			if ( (type & WITH_FOREIGN_CHARS) != 0 ) stype += "Wfr";
			if ( (type & WITH_SPACE_CHARS) != 0 ) stype += "Wsp";
		}
		
		return stype;
	}

	@Override
	public boolean equals(Object obj) 
	{
		// Two locales are equal when their LID and LSUBID match, whatever their tables hold.
		if ( obj instanceof Locale )
		{
			Locale loc = (Locale)obj;
			if ( loc.GetLID() == this.GetLID() && loc.GetLSUBID() == this.GetLSUBID() ) 
				return true;
		}
		return false;
	}

}
