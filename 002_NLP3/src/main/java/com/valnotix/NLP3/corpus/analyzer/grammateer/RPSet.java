package com.valnotix.NLP3.corpus.analyzer.grammateer;

import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.rules.runtime.values.RSet;

/**
 * The Predicates Set class derived from RSet. Used by RulesAnalyzer 
 * @see RulesAnalyzer
 * @see RSet
 */
public class RPSet extends RSet
{
    protected TextSpan predicate;
    protected short[] cache;

    public RPSet(TextSpan span,int siz)
    {
        super(siz);
        predicate=span;
        cache=null;
    }

    public TextSpan Predicate()
    {
        return predicate;
    }

    /**
     * The array is built on the first call and reused afterwards. Later changes to the set are not
     * reflected in it.
     */
    public short[] toShortArray()
    {
        if (cache==null) cache=super.toShortArray();
        return cache;
    }
}
