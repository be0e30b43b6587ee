package com.valnotix.NLP3.rules.runtime;

import com.valnotix.NLP3.corpus.TextSpan;

public class RReduction {

    public RReduction(int rid, TextSpan [] spans, char [] body, int blen, int roffset, int rlength) {
        this.rid = rid;
        this.spans = spans;
        this.body = body;
        this.blen = blen;
        this.roffset = roffset;
        this.rlength = rlength;

        // The covering span runs from the first reduced span's start to the last reduced span's
        // end, leaving out the context. For example, reduced spans at 4 (length 3) and 10 (length 2)
        // give offset 4, length 8.
        int span_offset = spans[roffset].Position();
        int span_length = spans[roffset + rlength - 1].Position() - span_offset + spans[roffset + rlength - 1].Length();

        rspan = new TextSpan(span_offset, span_length);
    }

    public TextSpan rspan;

    public int rid;
    public TextSpan [] spans;
    public char [] body;
    public int blen;
    public int roffset;
    public int rlength;
}
