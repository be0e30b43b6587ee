package com.valnotix.NLP3.NLPTools.source;

import com.valnotix.NLP3.NLPTools.ISource;

/**
 * Source over a slice of a char array, as CharArrayTokenizer reads one. Positions are absolute
 * indexes into the buffer, running from start.
 */
public class CharArraySource implements ISource {
	private char[] buffer;
	private int start, length;
	private int pos;

	public void reset(char[] buf, int beg, int len) {
		buffer = buf;
		start = beg;
		length = len;
		pos = beg;
	}

	public void reset() throws Exception {
		pos = start;
	}

	public String context(int nchars) throws Exception {
		return new String(buffer, pos, Math.min(nchars, start + length - pos));
	}

	public char get() throws Exception {
		// A zero char marks the end of the slice.
		if (pos >= start + length) {
			return 0;
		}
		return buffer[pos++];
	}

	public void unget() throws Exception {
		if (pos > start) {
			--pos;
		}
	}

	public int peek(char[] following, int max) throws Exception {
		int n = Math.min(max, start + length - pos);
		System.arraycopy(buffer, pos, following, 0, n);
		return n;
	}
}
