/*
 * Reads the whole text of an ISource into the inherited contents array and hands it out one
 * paragraph at a time through the cursor ppos, which always spans the unread rest of the text.
 * read_paragraph lets the inherited analyzer narrow ppos to the next paragraph body, copies that
 * body into the caller's Paragraph and then moves ppos past it. unget, consume and following work
 * on the same cursor, so reset(ISource) must run before any of them.
 */
package com.valnotix.NLP3.NLPTools.splitter;

import com.valnotix.NLP3.NLPTools.IParagraphSplitter;
import com.valnotix.NLP3.NLPTools.ISource;
import com.valnotix.NLP3.corpus.analysis.IPropertyNames;
import com.valnotix.NLP3.corpus.analyzer.ParagraphAnalyzer;
import com.valnotix.NLP3.corpus.analyzer.Position;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Paragraph;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The paragraph ends of ParagraphAnalyzer over the characters of an ISource: a paragraph ends
 * after num_nlns consecutive new lines.
 */
public class ParagraphSplitter extends ParagraphAnalyzer implements IParagraphSplitter {
	private ILocale locale;
	private ISource source;
	private Position ppos;

	public ParagraphSplitter(ILocale locale, int num_nlns) throws Exception {
		super(Arguments(num_nlns));
		this.locale = locale;
	}

	/**
	 * Static because it runs before super(); it builds the argument map the ParagraphAnalyzer
	 * constructor reads.
	 */
	private static Map<String, Object> Arguments(int num_nlns) {
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put(IPropertyNames.NUM_NLNS_AS_PARAGRAPH_MARK, num_nlns);
		return arguments;
	}

	public ILocale getLocale() {
		return locale;
	}

	public void reset(ISource source) throws Exception {
		this.source = source;
		reset();
	}

	/**
	 * source.reset() runs before the context is read, and ppos is rebuilt to span all of contents,
	 * so calling this again starts over at offset 0.
	 */
	public void reset() throws Exception {
		source.reset();
		contents = source.context(Integer.MAX_VALUE).toCharArray();
		ppos = new Position(0, contents.length);
	}

	public int read_paragraph(Paragraph paragraph) throws LongParagraphException, Exception {
		int start = ppos.offset;
		// start is saved first because the analyzer may move ppos.offset past leading text before
		// the body. paragraph.length counts that skipped text and the body, while parlength counts
		// the body only: with start 10, offset 12 and length 30, offset is 10, length 32 and
		// parlength 30.
		if (read_paragraph(ppos) <= 0)
			return 0;
		// The length check comes before the copy into paragraph.chchars. When it throws, ppos has
		// not been advanced.
		if (ppos.length > Paragraph.MAX_PARAGRAPH_LENGTH)
			throw new LongParagraphException(Arrays.copyOfRange(contents, ppos.offset, ppos.offset + ppos.length));
		System.arraycopy(contents, ppos.offset, paragraph.chchars, 0, ppos.length);
		paragraph.lid = locale.GetLID();
		paragraph.lsid = locale.GetLSUBID();
		paragraph.offset = start;
		paragraph.length = ppos.offset + ppos.length - start;
		paragraph.parstart = 0;
		paragraph.parlength = ppos.length;
		paragraph.type = Paragraph.PARAGRAPH_IS_NORMAL;
		// the next read starts after this paragraph, as in ParagraphAnalyzer.ProcessTextSpan
		ppos.offset += ppos.length;
		// The window becomes the rest of the text. With 100 characters, offset 12 and length 30,
		// the next read sees offset 42 and length 58.
		ppos.length = contents.length - ppos.offset;
		return paragraph.length;
	}

	/**
	 * Steps the shared cursor back one character at a time through the inherited UngetChar.
	 */
	public void unget(int count) throws Exception {
		for (int i = 0; i < count; i++)
			UngetChar(ppos);
	}

	/**
	 * The paragraph argument is not used; each step moves ppos forward by one character through
	 * GetChar.
	 */
	public void consume(Paragraph paragraph, int count) throws Exception {
		for (int i = 0; i < count; i++)
			GetChar(ppos);
	}

	public void following(char[] following, int n_following) throws Exception {
		// Copies at most n_following characters from the cursor without moving it. When fewer
		// remain, only those are copied, and the rest of the array is left as it was.
		System.arraycopy(contents, ppos.offset, following, 0, Math.min(n_following, ppos.length));
	}
}
