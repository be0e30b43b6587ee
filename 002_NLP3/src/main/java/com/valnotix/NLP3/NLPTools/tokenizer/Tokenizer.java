/*
 * Splits a character stream into tokens using the locale's character classes; subclasses supply
 * get, which yields 0 at end of input, and unget, which steps back one character. offset counts
 * the characters consumed, and read_token compares it with the previous token's fields to push
 * back any characters the caller trimmed from that token.
 */
package com.valnotix.NLP3.NLPTools.tokenizer;

import com.valnotix.NLP3.NLPTools.ITokenizer;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Token;

public abstract class Tokenizer implements ITokenizer {
	/**
	 * maximum number of context characters
	 */
	protected static final int MAX_CONTEXT_SIZ = 100;
	/**
	 * number of characters consumed so far
	 */
	protected int offset = 0;
	protected ILocale locale;

	protected Tokenizer(ILocale locale) {
		this.locale = locale;
	}

    public void reset()  throws Exception {
    	offset = 0;
    }


	public int read_token(Token token) throws Exception {
		int i = -1;
		int csymbols = 0;
		int c;
		char[] chars = token.chchars;
		int cignored = 0;

		// For example, a token at offset 10 with toklength 5 leaves offset at 15; if the caller
		// then set toklength to 3, two characters are pushed back.
		if (offset > token.offset + token.tokstart + token.toklength) {
			unget(offset - (token.offset + token.tokstart + token.toklength));
		}

		token.crsrc = 0;
		token.tokstart = 0;
		token.offset = offset;

		for(;;) {
			c = get();
			if (c <= 0) {
				break;
			}
			++offset;

			if (locale.IsSpace((char)c)) {
				++i;
				chars[i] = (char) c;
				if (i >= 253) {
					throw new ITokenizer.LongTokenException(chars);
				}
			} else {
				if (i >= 0) {
					unget();
					--offset;
				}
				break;
			}
		}

		// With no leading whitespace, c already holds the first word character and has been
		// counted. The word ends before a space, before a separator, or before a run of three
		// symbols; a separator on its own forms a one-character token.
		if (i < 0) {

			for(; c > 0; ) {
				if (locale.IsSpace((char)c)) {
					unget();
					--offset;
					break;
				}

				if (locale.IsSeperator((char)c)) {
					if (i >= 0) {
						unget();
						--offset;
					} else {
						++i;
						chars[i] = (char) c;
					}
					break;
				}

				if (locale.IsSymbol((char) c)) {
					++csymbols;
					if (csymbols == 3) {
						if (i == 1) {
							++i;
							chars[i] = (char) c;
							break;
						}
						// Pushes back the current symbol and the two stored before it, leaving all
						// three for the next token; when only those two were stored, the three are
						// kept together as one token instead.
						unget(3);
						i -= 2;
						break;
					}
				} else {
					csymbols = 0;
				}
				if (i >= 253) {
					throw new ITokenizer.LongTokenException(chars);
				}

				if (!locale.IsIgnore((char) c)) {
					++i;
					chars[i] = (char) c;
				} else {
					++cignored;
				}

				c = get();
				if (c > 0) {
					++offset;
				}
			}
		}
		++i;
		chars[i] = 0;
		// Ignored characters are not stored but still count toward the length, so the length
		// covers the whole source span.
		token.toklength = token.length = i + cignored;
		locale.ComputeType(token);
		return i;
	}


	public void unget(int num_of_chars) throws Exception {
		for(int i=0; i<num_of_chars; ++i) {
			unget();
			--offset;
		}
	}

	public ILocale getLocale() {
		return locale;
	}

	protected abstract char get() throws Exception;
	protected abstract void unget() throws Exception;
}
