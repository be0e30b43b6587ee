/*
 * Feeds the Tokenizer characters from a slice of a char array, from beg for len characters, with a
 * cursor kept inside that slice; reset(buf, beg, len) must come before reading, and reset()
 * rewinds to the slice start.
 */
package com.valnotix.NLP3.NLPTools.tokenizer;

import com.valnotix.NLP3.interfaces.ILocale;

public class CharArrayTokenizer extends Tokenizer {
	private char[] buffer;
	private int start, length;
	private int pos;

	public CharArrayTokenizer(ILocale locale) {
		super(locale);
	}

	public void reset() throws Exception {
		super.reset();
		pos = start;
	}

	public void reset(char[] buf, int beg, int len) throws Exception {
		super.reset();
		buffer = buf;
		start = beg;
		length = len;
		pos = beg;
	}

	/**
	 * Takes up to 60 characters before the cursor and 40 after it (100*3/5 and 100*2/5), each
	 * clipped to the slice bounds.
	 */
	public String context() throws Exception {
		String cntx = "";
		int prefix_len = MAX_CONTEXT_SIZ * 3 / 5;
		int suffix_len = MAX_CONTEXT_SIZ * 2 / 5;

		if (pos - start >= prefix_len) {
			cntx += new String(buffer, pos - prefix_len, prefix_len);
		} else {
			cntx += new String(buffer, start, pos - start);
		}

		if (start + length - pos >= suffix_len) {
			cntx += new String(buffer, pos, suffix_len);
		} else {
			if (start + length > pos) {
				cntx += new String(buffer, pos, start + length - pos);
			}
		}

		return cntx;
	}

	protected char get() throws Exception {
		// Returns 0 once the slice is used up, which read_token treats as end of input.
		if (pos >= start + length) {
			return 0;
		} else {
			return buffer[pos++];
		}
	}

	protected void unget() throws Exception {
		if (pos > start) {
			--pos;
		}
	}
}
