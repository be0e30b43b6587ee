/*
 * Provides a predicate function for the rules runtime that reads a span's MORPHO property.
 */
package com.valnotix.NLP3.corpus.analyzer.grammateer;

import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.types.GeNuCa;
import com.valnotix.NLP3.corpus.types.Morpho;
import com.valnotix.NLP3.morphology.IMorphology;
import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.rules.runtime.values.RNumeral;
import com.valnotix.NLP3.rules.runtime.values.RObject;
import com.valnotix.NLP3.rules.runtime.values.RSet;

/**
 * The predefined predicate functions 
 */
public class PredicateFunctions{

    /**
     * Returns null if the span has no MORPHO property. Otherwise it creates a GeNuCa with the mode
     * number and adds the attributes of each reading for which pos.Join leaves mattr non-empty.
     * The result is a GeNuCa even when no reading qualifies.
     */
    public static RObject GNC_Agreement(IRuntime runtime,TextSpan span,RNumeral mode,RSet pos){
        Morpho morpho=(Morpho)span.GetProperty("MORPHO");
        RSet mattr=new RSet(IMorphology.NUM_ATTRIBUTES);
        if (morpho==null) return null;
        int size=morpho.Size();
        GeNuCa gnc=new GeNuCa(mode.Number());
        for (int i=0;i<size;i++)
        {
            pos.Join(morpho.Attributes(i), mattr);
            if (mattr.Size()>0) gnc.AddAttributes(morpho.Attributes(i));
        }
        return gnc;
    }
}
