/*
 * Loads a feature definition from a binary stream and uses it to prune a set of candidate
 * predicate ids against a text span's properties. Each stored value carries operators, and each
 * operator has a comparison signature and the predicates it guards. Every predicate named by an
 * operator is also added to the compulsory set. UnsetPredicates reads the span property named
 * after the feature, compares it with each stored value, and clears guarded predicates whose == or
 * != test fails. If the property is absent, it clears all compulsory predicates. RPredicate
 * loading later adjusts the compulsory set through AddCompulsory and RemoveCompulsory, so a
 * feature must be loaded before the predicates that name it.
 */
package com.valnotix.NLP3.rules.runtime;

import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.rules.runtime.values.RSet;
import com.valnotix.NLP3.rules.runtime.values.RValue;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RFeature {

    /**
     * Only signatures 33 and 61 have an effect in UnsetPredicates; any other signature is skipped
     * and its predicates are never cleared by a value test.
     */
    protected static class Operators {
        short signature;
        RSet predicates;
    }

    protected static class Values {
        RValue value;
        Operators[] operators;
    }

    protected int fid = -1;
    /**
     * When set, UnsetPredicates returns at once and leaves the predicate set untouched, whether or
     * not the span has the property.
     */
    protected boolean isFinal;
    protected String name = null;
    protected int tid = -1;
    protected RSet compulsory = null;
    protected Values [] values = null;

    protected RFeature() {}

    public int FID() { return fid; }

    static public RFeature ReadFeature(InputStream stream, IRuntime runtime) throws Exception {

        RFeature feature = new RFeature();

        // The read order is fixed: id, type id, one flag byte, name, then the value count and
        // values.
        feature.fid = FileUtils.read_short(stream);
        feature.tid = FileUtils.read_short(stream);
        feature.isFinal = stream.read() != 0;
        feature.name = FileUtils.read_name(stream);
        // Sized from the runtime's predicate count, so the runtime must already know that count
        // when features are read.
        feature.compulsory = new RSet(runtime.NumOfPredicates());

        int vsize = FileUtils.read_short(stream);
        feature.values = new Values[vsize];

        for ( int i = 0; i < vsize; i++ ){
            feature.values[i] =  new Values();

            feature.values[i].value = RValue.ReadValue(stream, runtime);
            int opsize = FileUtils.read_short(stream);

            feature.values[i].operators = new Operators[opsize];
            for ( int j = 0; j < opsize; j++) {
                feature.values[i].operators[j] = new Operators();
                feature.values[i].operators[j].predicates = new RSet(runtime.NumOfPredicates());
                feature.values[i].operators[j].signature = FileUtils.read_short(stream);
                int psize = FileUtils.read_short(stream);
                for (int k = 0; k < psize; k++) {
                    int pidx = FileUtils.read_short(stream);
                    feature.values[i].operators[j].predicates.Set(new int[] {pidx});
                    // Every predicate guarded by any operator is also marked compulsory, so it is
                    // dropped when the span lacks this feature.
                    feature.compulsory.Set(new int[] {pidx});
                }
            }
        }

        return feature;
    }

    public void UnsetPredicates(RSet preds, TextSpan span) {
        if ( isFinal)
            return;
        Object obj = span.GetProperty(name);
        //
        // Here WE select the predicates according to operator signatures
        //
        if ( obj != null) {
            for (int i = 0; i < values.length; i++) {
                // Equality is computed once per stored value and shared by all of that value's
                // operators.
                boolean eqf = values[i].value.equals(obj);
                for (int j = 0; j < values[i].operators.length; j++) {
                    switch (values[i].operators[j].signature) {
                        // For example, if the span property equals values[0] and that value has a
                        // != operator guarding predicates {3, 7}, both 3 and 7 are cleared; an ==
                        // operator on the same value would keep them.
                        case 33: /*  != operator */
                            if ( eqf)
                                preds.Clear(values[i].operators[j].predicates);
                            break;
                        case 61: /*  == operator */
                            if ( !eqf )
                                preds.Clear(values[i].operators[j].predicates);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Returning here skips the compulsory clearing, so when the property is present only
            // operator tests remove predicates.
            return;
        }
        // Feature not set on the span: every predicate requiring it is dropped
        preds.Clear(compulsory);

    }

    /**
     * Called while predicates are loaded, after this feature's own read has filled the set.
     */
    protected void AddCompulsory(int pid) {
        compulsory.Set(new int[] {pid});
    }
    protected void RemoveCompulsory(int pid) {
        compulsory.Clear(new int[] {pid});
    }

}
