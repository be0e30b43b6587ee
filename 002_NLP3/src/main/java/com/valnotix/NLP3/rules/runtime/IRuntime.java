/*
 * Declares the services the rule runtime objects call: type info and feature lookup by id,
 * predicate, rule and depth counts, binding of reflective methods to loaded functions, dispatch of
 * predicate, rule, object and feature function calls by id, and type-compatibility checks.
 */
package com.valnotix.NLP3.rules.runtime;

import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.rules.Reduction;
import com.valnotix.NLP3.rules.runtime.types.RTypeInfo;
import com.valnotix.NLP3.rules.runtime.values.RValue;

public interface IRuntime {

    RTypeInfo GetTypeInfo(int typeId);

    RFeature GetFeature(int FID);

    int NumOfPredicates();
    int NumOfRules();
    int MaxRuleDepth();

    void SetMethod(RFunction function) throws Exception;

    RValue CallPredicateFunction(int functionId, TextSpan span, RValue [] args) throws Exception;
    RValue CallRuleFunction(int functionId, Reduction reduction, RValue[] args);
    RValue CallObjectFunction(int FID, RValue object, RValue [] args);
    RValue CallFeatureFunction(int FID, RValue[] args);

    boolean AreCompatibleTypes(int tid, Class type);
}
