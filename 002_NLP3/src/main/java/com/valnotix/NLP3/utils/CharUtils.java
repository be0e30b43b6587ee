package com.valnotix.NLP3.utils;

/**
 * Class containing various utility methods concerned with
 * zero-terminated character sequences (C strings).
 *
 */
public class CharUtils {

	/**
	 * A simple method that returns the length of the string
	 * stored in the char array. If doesn't find a zero-termination
	 * character, it returns the size of the buffer.
	 * @param word A character array to measure the string of.
	 * @return The length of the string stored in word.
	 */
	public static int wcslen (char[] word) {
		int len = 0;
		
		for (len = 0; len < word.length; len++)
			if (word[len] == '\0')
				return len;
		
		return word.length;
	}

	/**
	 * A "standard" wcscpy() method. It also returns its first parameter,
	 * which is the destination char array. The length of the 0-terminated
	 * source char array should be of the same length or smaller that the
	 * destination buffer; else the copy is truncated to the length of
	 * the destination buffer.
	 * @param dst The destination character array.
	 * @param src The source character array.
	 * @return The destination array.
	 */
	public static char[] wcscpy (char[] dst, char[] src) {
		int i;
		
		// Stops at whichever comes first: the end of src, the end of dst, or a copied '\0'.
		for (i = 0; i < src.length && i < dst.length && (dst[i] = src[i]) != '\0'; i++);
		
		// An unterminated src gets a '\0' when dst has room. If dst filled up first, dst is left
		// without one.
		if (i == src.length && i < dst.length)
			dst[i] = '\0';
		
		return dst;
	}
	
	/**
	 * A simple method that basically does the same thing as wcsdup().
	 * It creates a copy of the character array str and returns the copy.
	 * The returned array has its size exactly the length of the string
	 * contained in the original (including the zero-termination character).
	 * @param src The character array whose contents to duplicate.
	 * @return A copy of the original buffer's string
	 */
	public static char[] wcsdup (char[] src) {
		char[] dst;
		
		if (src == null)
			return null;

		// wcslen stops at '\0' or the array end, so dst always fits the string plus '\0'. For
		// example, {'a','b'} with no terminator gives a 3-char array ending in '\0'.
		dst = new char[wcslen (src) + 1];

		return wcscpy (dst, src);
	}

	/**
	 * The "standard" wcscmp() function which is a bit optimized.
	 * @param lword A character array which holds the first word to be compared.
	 * @param rword A character array which holds the second word to be compared.
	 * @return 0 if the two words are identical, <0 if the first does
	 * precede the second word and >0 otherwise.
	 */
	public static int wcscmp (char[] lword, char[] rword) {
		int i;
		
		// A null or zero-length array counts as an empty string. Against a non-empty word, the
		// result is the negated first char.
		if (lword == null) {
			if (rword == null)
				return 0;
			else
				return -rword[0];
		}
		else if (rword == null)
			return lword[0];
		else if (lword.length == 0) {
			if (rword.length == 0)
				return 0;
			else
				return -rword[0];
		}
		else if (rword.length == 0)
			return lword[0];
		else if (lword[0] == '\0')
			return -rword[0];
		else if (rword[0] == '\0')
			return lword[0];
		
		// Bounded by both lengths so unterminated arrays can be compared. A '\0' in rword before
		// lword ends shows up as a mismatch.
		for (i = 0; i < lword.length && i < rword.length && lword[i] != '\0'; i++)
			if (lword[i] != rword[i])
				return lword[i] - rword[i];

		// Running off the end of an array is treated like reaching a terminator there.
		if (i == lword.length) {

			if (i == rword.length)
				return 0;
			else
				return -rword[i];
		}
		else if (i == rword.length)
			return lword[i];
		else
			return lword[i] - rword[i];
	}
	
	/**
	 * Trims the input string in place, i.e. removes any leading or trailing
	 * characters that satisfy the definition of a space, using the
	 * Character.isSpaceChar() java method. 
	 * Note: A space character is defined as a character of 
	 * the Unicode general category "Z S Z L Z P" (see Character.isSpaceChar() description)
	 * @param str The character array whose leading and trailing space to trim.
	 * @param len The length of the string stored in str.
	 * @return The length of the trimmed string, which is stored 0-terminated in str.
	 */
	public static int wcstrim (char[] str, int len) {
		int fpos, lpos;
		
		// Leading spaces are scanned up to '\0'. Trailing ones are scanned from len - 1 backwards,
		// so len must not exceed str.length.
		for (fpos = 0; fpos < str.length && str[fpos] != '\0' && Character.isSpaceChar (str[fpos]); fpos++);
		for (lpos = len - 1; lpos >= 0 && Character.isSpaceChar (str[lpos]); lpos--);
		
		// The string was all spaces or len was 0, so it becomes empty. This writes str[0].
		if (lpos < 0) {
			str[0] = '\0';
			
			return 0;
		}
			
		// Nothing to trim: str is not shifted or re-terminated.
		if (fpos == 0 && lpos == len - 1)   // no leading or trailing whitespace
			return len;
		
		// Copying forward works in place because each target index is at or below its source.
		for (int i = fpos; i <= lpos; i++)
			str[i - fpos] = str[i];
		
		// For example, "  ab " with len 5 gives fpos 2 and lpos 3, leaving "ab" and returning 2.
		str[lpos - fpos + 1] = '\0';
		
		return lpos - fpos + 1;
	}
	
	
	/**
	 * Returns the string constructed from a "string-like" character array
	 * with specified length. The attention paid to the termination
	 * character and NULL string is the minimum, and mostly for safety
	 * reasons. It "trusts" in the correctness of the caller functions.
	 * Generally, if len != 0, it simply returns the string: return new String (wrd, 0, len). 
	 * @param wrd The character array to be converted to a String.
	 * @param len The length of wrd. It is usually passed by the caller function
	 * after its last manipulation of the array.
	 * @return The corresponding String of the character array.
	 */
	public static String toString (char[] wrd, int len) {
		
		// len 0 means the length is unknown. It is measured up to '\0' or the array end instead.
		if (len == 0)
			for ( ; len < wrd.length && wrd[len] != '\0'; len++);

		return new String (wrd, 0, len);
	}
	

}
