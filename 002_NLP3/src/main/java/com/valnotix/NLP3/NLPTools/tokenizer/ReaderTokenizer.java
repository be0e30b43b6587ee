/*
 * Feeds the Tokenizer from a Reader through two 4096-character segments held in one array, so
 * characters can be pushed back across a segment boundary. readed[s] is true when segment s has
 * been fully consumed and may be refilled, and false when it still holds characters to deliver.
 * get moves into the next segment and refills it only if it was consumed. unget steps back into
 * the previous segment and marks it unconsumed, so the next get reuses its data. reset(Reader)
 * must come before reading.
 */
package com.valnotix.NLP3.NLPTools.tokenizer;

import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Token;
import com.valnotix.NLP3.locale.Locale;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.Reader;

public class ReaderTokenizer extends Tokenizer {
	private static final int SEGMENT_SIZ  = 4096;
	private static final int NUM_OF_SEGMENTS = 2;

	private char[] buffer = new char[SEGMENT_SIZ * NUM_OF_SEGMENTS];
	private boolean[] readed = new boolean[NUM_OF_SEGMENTS];
	private int[] ends = new int[NUM_OF_SEGMENTS];

	private int start;
	private int pos = 0;
	private int segment;
	/**
	 * Counts reader fills since reset; a value of 1 means segment 0 is the only one filled, so
	 * there is nothing to step back into.
	 */
	private int csegments;

	private Reader reader;


	public ReaderTokenizer(ILocale locale) {
		super(locale);

		start = 0;
		for(int i=0; i<NUM_OF_SEGMENTS; ++i) {
			ends[i] = 0;
		}
		this.locale = locale;
	}

	public void reset(Reader input) throws Exception {
		if (reader != null) {
			reader.close();
		}
		reader = input;
		this.reset();
	}

	public void reset() throws Exception {
		if (reader == null) {
			throw new Exception("There is no reader assigned.");
		}

		super.reset();
		pos = 0;
		start = 0;
		segment = 0;
		csegments = 0;
		// Fills segment 0 at once and marks the other segment consumed, so the first boundary
		// crossing refills it.
		ends[segment] = read(segment);
		for(int i=1; i<NUM_OF_SEGMENTS; ++i) {
			readed[i] = true;
		}
		readed[0] = false;
	}

	/**
	 * When fewer than 60 characters come before the cursor in this segment, the rest of the prefix
	 * comes from the tail of the previous segment, but only if that segment is marked consumed;
	 * the suffix never crosses into the next segment.
	 */
	public String context() throws Exception {
		String cntx = "";
		int prefix_len = MAX_CONTEXT_SIZ * 3 / 5;
		int suffix_len = MAX_CONTEXT_SIZ * 2 / 5;

		if (pos - start >= prefix_len) {
			cntx += new String(buffer, pos - prefix_len, prefix_len);
		} else {
			cntx += new String(buffer, start, pos - start);
			if (csegments > 1) {
				int prev_segment = (segment == 0) ? NUM_OF_SEGMENTS - 1 : segment - 1;
				int prev_siz = prefix_len - (pos - start);
				int end_prev_seg = ends[prev_segment];
				if (readed[prev_segment]) {
					int from = Math.max(end_prev_seg - prev_siz, SEGMENT_SIZ * prev_segment);
					cntx = new String(buffer, from, end_prev_seg - from) + cntx;
				}
			}
		}

		if (ends[segment] - pos >= suffix_len) {
			cntx += new String(buffer, pos, suffix_len);
		} else {
			if (ends[segment] > pos) {
				cntx += new String(buffer, pos, ends[segment] - pos);
			}
		}
		return cntx;
	}

	private int read(int segment) throws Exception {
		int spos = segment * SEGMENT_SIZ;
		++csegments;
		readed[segment] = false;
		return reader.read(buffer, spos, SEGMENT_SIZ);
	}

	protected char get() throws Exception {
		// At the end of the current segment the cursor moves on; for example, at pos 4096 in
		// segment 0 it moves to segment 1 at 4096, which is refilled first if it was consumed.
		if (pos >= ends[segment]) {
			readed[segment] = true;
			++segment;

			if (segment >= NUM_OF_SEGMENTS) {
				segment = 0;
			}

			if (readed[segment]) {
				ends[segment] = segment * SEGMENT_SIZ;
				pos = start = segment * SEGMENT_SIZ;
				ends[segment] += read(segment);
			} else {
				pos = start = segment * SEGMENT_SIZ;
			}

			// An empty fill (0 or -1 characters) leaves ends at or below the segment start, and
			// this is reported as end of input with 0.
			if (start >= ends[segment]) {
				return 0;
			}
		}
		return buffer[pos++];
	}

	protected void unget() throws Exception {
		if (pos > start) {
			--pos;
		} else {
			// At the segment start, stepping back moves to the previous segment, wrapping from 0
			// to the last one; this throws if only one fill has happened or if that segment is not
			// marked consumed.
			if (segment > 0) {
				--segment;
			} else {
				if (csegments == 1) {
					throw new Exception("Cannot unget unreaded characters.");
				} else {
					segment = NUM_OF_SEGMENTS - 1;
				}
			}

			if (!readed[segment]) {
				throw new Exception("Cannot unget unreaded characters.");
			}

			readed[segment] = false;
			pos = start = segment * SEGMENT_SIZ;
			pos = ends[segment] - 1;
		}
	}

	public static void main(String[] args) throws Exception {

		if (args.length == 2) {
			FileInputStream in = new FileInputStream(args[0]);
			DataInputStream data = new DataInputStream(in);
			int celems = data.available()/2;
			short[] codes = new short[celems];

			for(int i=0; i<celems; ++i) {
				codes[i] = data.readShort();
			}

			Locale locale = new Locale(codes);
			ReaderTokenizer tokenizer = new ReaderTokenizer(locale);
			Reader reader = FileUtils.toReader(new FileInputStream(args[1]));
			Token token = new Token();

			tokenizer.reset(reader);

			while(tokenizer.read_token(token) > 0) {
				int type = token.type;
				// Prints only tokens whose type is nonzero and has neither space characters nor
				// digits.
				if (type != 0 && (type & ILocale.WITH_SPACE_CHARS) == 0 && (type & ILocale.WITH_DIGITS_WORD) == 0) {
					System.out.println(token.toString());
				}
			}

		} else {
			System.out.println("Usage: tokenize <locale> < file>");
		}

	}

}
