/*
 * Loads a rule from the rule binary and holds its variable bindings. A rule has an id, a comment,
 * head entries pairing a feature id with a value, and typed variables whose values start null.
 * During predicate testing, CallAndSet stores a function result on a span under a feature's name.
 * CheckAndSet reads such a property and either binds it to a variable or requires it to equal an
 * earlier binding. ClearVariables resets every binding to null.
 */
package com.valnotix.NLP3.rules.runtime;

import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.rules.runtime.values.RValue;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RRule {

    static class TypeValue {
        int tid;
        RValue value;
    }

    static class FeatureValue {
        int fid;
        RValue value;
    }

    protected int rid;
    protected TypeValue[] variables;
    protected FeatureValue[] head;
    protected String comment;
    protected IRuntime runtime;

    protected RRule(int rid, IRuntime runtime) {
        this.rid = rid;
        this.runtime = runtime;
        variables = null;
        head = null;
        comment = null;
    }

    public static RRule ReadRule(InputStream stream, IRuntime runtime) throws Exception {
        RRule rule = null;
        int val = 0;

        val = FileUtils.read_short(stream);
        rule = new RRule(val, runtime);

        // The comment comes right after the id in the stream and must be read before the head
        // entries.
        rule.comment = FileUtils.read_name(stream);

        val = FileUtils.read_short(stream);
        rule.head = new FeatureValue[val];
        for (int i = 0; i < val; i++) {
            rule.head[i] = new FeatureValue();
            rule.head[i].fid = FileUtils.read_short(stream);
            rule.head[i].value = RValue.ReadValue(stream, runtime);
        }

        val = FileUtils.read_short(stream);
        // Only type ids are read; values stay null until CheckAndSet binds them.
        rule.variables = new TypeValue[val];
        for (int i = 0; i < val; i++) {
            rule.variables[i] = new TypeValue();
            rule.variables[i].tid = FileUtils.read_short(stream);
        }

        return rule;
    }

    /**
     * Without this call, bindings from an earlier match stay in place and CheckAndSet requires
     * later values to equal them.
     */
    public void ClearVariables() {
        for ( int i = 0; i < variables.length; i++ ) {
            variables[i].value = null;
        }
    }

    boolean CheckAndSet(TextSpan span, int fid, int vid ) {
        RFeature feature = runtime.GetFeature(fid);
        RValue value = (RValue)span.GetProperty(feature.name);
        // A missing property fails, and the value's runtime class must suit both the feature's
        // type and the variable's type.
        if ( value != null && runtime.AreCompatibleTypes(feature.tid, value.getClass())
            && runtime.AreCompatibleTypes(variables[vid].tid, value.getClass())) {
            // Example: with variable 0 unbound, a span value X binds and succeeds; a later span
            // with a value not equal to X then fails.
            if (variables[vid].value == null) {
                variables[vid].value = value;
                return true;
            } else if ( variables[vid].value.equals(value))
                return true;

        }
        return false;
    }

    boolean CallAndSet(TextSpan span, int ftid, int fnid, RValue [] args ) throws Exception {
        // A null result counts as failure and stores nothing on the span.
        RValue value = runtime.CallPredicateFunction(fnid, span, args);
        if ( value != null) {
            span.PutProperty(runtime.GetFeature(ftid).name, value);
            return true;
        }
        return false;
    }

    /**
     * Returns the internal array itself, so changes made by a caller affect this rule.
     */
    FeatureValue[] Head() { return head; }
}
