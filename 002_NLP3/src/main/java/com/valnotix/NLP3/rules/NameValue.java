package com.valnotix.NLP3.rules;

import com.valnotix.NLP3.rules.operators.Comparator;
import com.valnotix.NLP3.rules.values.Value;

/**
 * A single test inside a predicate: a feature, a comparator, and the value compared against.
 */
public class NameValue implements Comparable<NameValue>
{
    protected Feature feature;
    protected Comparator comparator;
    protected Value value;

    public NameValue(Feature feature, Comparator comp, Value value) {
        this.feature = feature;
        comparator = comp;
        this.value = value;
    }
    
    public Comparator Comparator() {
        return comparator;
    }
    public Feature Feature() {
        return feature;
    }
    public Value Value() {
        return value;
    }
    
    /**
     * Orders by feature name first, then comparator, then value, so a test on feature "a" sorts
     * before any test on "b", whatever their values.
     */
    public int compareTo(NameValue namval) {
        int cmp = feature.compareTo(namval.feature);
        if (cmp == 0) {
            cmp = comparator.compareTo(namval.comparator);
            if (cmp == 0) {
                cmp = value.compareTo(namval.value);
            }
        }
        return cmp;
    }
 
    @Override
    public String toString() {
        String str = "";
        str = feature.TheName();
        str+=comparator.toString();
        // A null value prints as _nil_ instead of failing.
        str+=value != null ? value.toString() : "_nil_";
        return str;        
    }
}
