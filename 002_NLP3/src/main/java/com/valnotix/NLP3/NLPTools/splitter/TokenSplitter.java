/*
 * Feeds the Tokenizer from an ISource by overriding get and unget, so every character the
 * tokenizer reads or pushes back goes through the source. reset(ISource) stores the source before
 * the inherited reset runs.
 */
package com.valnotix.NLP3.NLPTools.splitter;

import com.valnotix.NLP3.NLPTools.ISource;
import com.valnotix.NLP3.NLPTools.ITokenSplitter;
import com.valnotix.NLP3.NLPTools.ITokenizer;
import com.valnotix.NLP3.NLPTools.tokenizer.Tokenizer;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Token;

/**
 * The Tokenizer reading its characters from an ISource.
 */
public class TokenSplitter extends Tokenizer implements ITokenSplitter {
	private ISource source;

	public TokenSplitter(ILocale locale) {
		super(locale);
	}

	public void reset(ISource source) throws Exception {
		this.source = source;
		reset();
	}

	/**
	 * Turns the tokenizer's LongTokenException into the splitter's own exception, carrying the
	 * characters of the token.
	 */
	public int read_troken(Token tok) throws ITokenSplitter.LongTokenException, Exception {
		try {
			return read_token(tok);
		} catch (ITokenizer.LongTokenException ex) {
			throw new ITokenSplitter.LongTokenException(ex.getToken().toCharArray());
		}
	}

	public void consume(Token tok, int count) throws Exception {
		// Stops early when get returns 0. offset grows once for each character actually consumed.
		for (int i = 0; i < count && get() != 0; i++) {
			++offset;
		}
	}

	/**
	 * Look-ahead is left to the source's peek.
	 */
	public void following(char[] following, int n_following) throws Exception {
		source.peek(following, n_following);
	}

	public String context() throws Exception {
		return source.context(MAX_CONTEXT_SIZ);
	}

	protected char get() throws Exception {
		return source.get();
	}

	protected void unget() throws Exception {
		source.unget();
	}
}
