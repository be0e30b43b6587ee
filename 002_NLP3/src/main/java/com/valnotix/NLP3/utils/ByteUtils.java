package com.valnotix.NLP3.utils;

/**
 * Class containing various utility methods concerned with
 * zero-terminated byte sequences (C strings).
 *
 */
public class ByteUtils {

	/**
	 * A simple method that returns the length of the string
	 * stored in the byte array. If doesn't find a zero-termination
	 * byte, it returns the size of the buffer.
	 * @param word A byte array to measure the string of.
	 * @return The length of the string stored in word.
	 */
	public static int strlen (byte[] word) {
		// Scans only up to word.length, so an unterminated buffer gives its full size instead of
		// throwing. For example, {'a','b',0,'x'} gives 2.
		int len = 0;
		
		for (len = 0; len < word.length; len++)
			if (word[len] == 0)
				return len;
		
		return word.length;
	}

	/**
	 * The "standard" strcmp() function which is a bit optimized.
	 * @param lword A byte array which holds the first word to be compared.
	 * @param rword A byte array which holds the second word to be compared.
	 * @return 0 if the two words are identical, <0 if the first does
	 * precede the second word and >0 otherwise.
	 */
	public static int strcmp (byte[] lword, byte[] rword) {
		int i;
		
		// An empty left string orders by the first byte of the right one. Bytes are signed, so
		// values above 0x7F compare as negative.
		if (lword[0] == 0)
			return -rword[0];
		if (rword[0] == 0)
			return lword[0];
		
		// Stops at the left terminator. If rword ends first, its 0 differs from lword's byte and
		// returns there, so rword is never read past its end.
		for (i = 0; lword[i] != 0; i++)
			if (lword[i] != rword[i])
				return lword[i] - rword[i];

		// Reached at the left terminator; this is 0 only when rword also ends at the same index.
		return lword[i] - rword[i];
	}

	/**
	 * A "standard" strcpy() method. It also returns its first parameter,
	 * which is the destination byte array. The length of the 0-terminated
	 * source byte array should be of the same length or smaller that the
	 * destination buffer; else an overflow will occur. 
	 * @param dst The destination byte array.
	 * @param src The source byte array.
	 * @return The destination array.
	 */
	public static byte[] strcpy (byte[] dst, byte[] src) {
		int i;
		
		// The loop tests the byte just stored, so the terminator is copied too.
		for (i = 0; (dst[i] = src[i]) != 0; i++);
		
		return dst;
	}

	/**
	 * A "standard" strcat() method. It also returns its first parameter,
	 * which is the destination byte array. strcat() doesn't take an extra
	 * parameter that specifies the length of the destination buffer.
	 * We suppose that strcat() is always called in a controlled environment,
	 * where overflows can't occur.
	 * @param dst The destination byte array.
	 * @param src The source byte array.
	 * @return The destination array.
	 */
	public static byte[] strcat (byte[] dst, byte[] src) {
		int i, j;
		
		// Finds the end of dst, so dst must already hold a 0 byte.
		for (i = 0; dst[i] != 0; i++);
		for (j = 0; (dst[i] = src[j]) != 0; j++, i++);
		
		return dst;
	}

	/**
	 * A simple method that basically does the same thing as strdup().
	 * It creates a copy of the byte array str and returns the copy.
	 * The returned array has its size exactly the length of the string
	 * contained in the original (including the zero-termination character).
	 * @param src The byte array whose contents to duplicate.
	 * @return A copy of the original buffer's string
	 */
	public static byte[] strdup (byte[] src) {
		// Adds one slot for the terminator. For example, "abc" followed by 0 gives a 4-byte array.
		byte[] dst = new byte[strlen (src) + 1];

		return strcpy (dst, src);
	}

}
