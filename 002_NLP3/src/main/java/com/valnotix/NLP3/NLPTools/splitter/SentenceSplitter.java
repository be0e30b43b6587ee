/*
 * Reads the whole text of an ISource into the inherited contents array and hands it out one
 * sentence at a time through the cursor spos, which spans the unread rest of the text.
 * read_sentence lets the inherited analyzer narrow spos to the next sentence body, copies that
 * body into the caller's Sentence and then moves spos past it. unget, consume and following share
 * the same cursor, so reset(ISource) must come first.
 */
package com.valnotix.NLP3.NLPTools.splitter;

import com.valnotix.NLP3.NLPTools.ISentenceSplitter;
import com.valnotix.NLP3.NLPTools.ISource;
import com.valnotix.NLP3.corpus.analyzer.Position;
import com.valnotix.NLP3.corpus.analyzer.SentenceAnalyzer;
import com.valnotix.NLP3.interfaces.IDictionary;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Sentence;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The sentence ends of SentenceAnalyzer over the characters of an ISource.
 */
public class SentenceSplitter extends SentenceAnalyzer implements ISentenceSplitter {
	private ISource source;
	private Position spos;

	public SentenceSplitter(IDictionary abr, ILocale locale) throws Exception {
		super(Arguments(abr, locale));
	}

	/**
	 * Static because it runs before super(); it puts abr and locale under the keys the
	 * SentenceAnalyzer constructor reads.
	 */
	private static Map<String, Object> Arguments(IDictionary abr, ILocale locale) {
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("analyzer.abr.dic", abr);
		arguments.put("analyzer.locale", locale);
		return arguments;
	}

	/**
	 * locale is the inherited field; this class declares none of its own.
	 */
	public ILocale getLocale() {
		return locale;
	}

	public void reset(ISource source) throws Exception {
		this.source = source;
		reset();
	}

	/**
	 * A second call starts over: the source is reset, contents is read again and spos spans all of
	 * it from offset 0.
	 */
	public void reset() throws Exception {
		source.reset();
		contents = source.context(Integer.MAX_VALUE).toCharArray();
		spos = new Position(0, contents.length);
	}

	public int read_sentence(Sentence sentence) throws LongSentenceException, Exception {
		int start = spos.offset;
		// start is kept because spos.offset may move past leading text. With start 5, offset 7 and
		// length 20, the sentence gets offset 5, length 22 and senlength 20.
		if (read_sentence(spos) <= 0)
			return 0;
		// Throws before copying into sentence.chchars, and without advancing spos.
		if (spos.length > Sentence.MAX_SENTENCE_LENGTH)
			throw new LongSentenceException(Arrays.copyOfRange(contents, spos.offset, spos.offset + spos.length));
		System.arraycopy(contents, spos.offset, sentence.chchars, 0, spos.length);
		sentence.lid = locale.GetLID();
		sentence.lsid = locale.GetLSUBID();
		sentence.offset = start;
		sentence.length = spos.offset + spos.length - start;
		sentence.senstart = 0;
		sentence.senlength = spos.length;
		sentence.type = Sentence.SENTENCE_IS_NORMAL;
		// the next read starts after this sentence, as in SentenceAnalyzer.ProcessTextSpan
		spos.offset += spos.length;
		// With 100 characters, offset 7 and length 20, the next read covers offset 27 and length
		// 73.
		spos.length = contents.length - spos.offset;
		return sentence.length;
	}

	public void unget(int count) throws Exception {
		for (int i = 0; i < count; i++)
			UngetChar(spos);
	}

	/**
	 * The sentence argument is not used; the cursor moves one character per GetChar.
	 */
	public void consume(Sentence sentence, int count) throws Exception {
		for (int i = 0; i < count; i++)
			GetChar(spos);
	}

	public void following(char[] following, int n_following) throws Exception {
		// Copies only the characters that remain, up to n_following, and leaves spos unchanged.
		System.arraycopy(contents, spos.offset, following, 0, Math.min(n_following, spos.length));
	}
}
