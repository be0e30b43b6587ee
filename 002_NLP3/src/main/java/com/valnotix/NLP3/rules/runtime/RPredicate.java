/*
 * Loads one predicate from the rule binary and tests whether a text span conforms to it for a
 * given rule. A predicate lists feature-variable bindings, each a feature id with pairs of
 * variable index and rule id, and feature-setting function calls. Loading marks the predicate as
 * compulsory on each bound feature. It then removes the predicate from the compulsory set of each
 * feature that one of its functions sets. IsConformantWith runs the function calls first, storing
 * their results on the span, then checks and binds variables for the rule; the first failure
 * returns false.
 */
package com.valnotix.NLP3.rules.runtime;

import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.rules.runtime.values.RValue;
import com.valnotix.NLP3.rules.runtime.values.functions.RFPredicateCall;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public class RPredicate {

    static class VAR {
        int fid;
        /**
         * Each row is {variable index, rule id}; only rows whose rule id equals the rule under
         * test are checked.
         */
        int[][] vars;
    }

    static class FUN {
        int ftid;
        RFPredicateCall fn;
    }

    protected int PID;
    protected VAR[] VIDS;
    protected FUN[] FIDS;
    protected IRuntime runtime;

    protected RPredicate(IRuntime runtime) {
        this.runtime = runtime;
        VIDS = null;
        FIDS = null;
    }

    public static RPredicate ReadPredicate(InputStream stream, IRuntime runtime) throws Exception {
        RPredicate predicate = new RPredicate(runtime);

        predicate.PID = FileUtils.read_short(stream);
        int velems = FileUtils.read_short(stream);
        int felems = FileUtils.read_short(stream);
        if (velems > 0) {
            predicate.VIDS = new VAR[velems];
            for (int i = 0; i < velems; i++) {
                predicate.VIDS[i] = new VAR();
                predicate.VIDS[i].fid = FileUtils.read_short(stream);
                // The feature must already be loaded, because the runtime is asked for it by id
                // here.
                runtime.GetFeature(predicate.VIDS[i].fid).AddCompulsory(predicate.PID);
                int length = FileUtils.read_short(stream);
                predicate.VIDS[i].vars = new int[length][2];
                for (int j = 0; j < length; j++) {
                    predicate.VIDS[i].vars[j][0] = FileUtils.read_short(stream);
                    predicate.VIDS[i].vars[j][1] = FileUtils.read_short(stream);
                }
            }
        }

        if (felems > 0) {
            predicate.FIDS = new FUN[felems];
            for (int i = 0; i < felems; i++) {
                predicate.FIDS[i] = new FUN();
                predicate.FIDS[i].ftid = FileUtils.read_short(stream);
                // The cast throws ClassCastException if the value read from the stream is some
                // other value kind.
                predicate.FIDS[i].fn = (RFPredicateCall) RValue.ReadValue(stream, runtime);
                // Runs after all variable entries, so a feature that is both bound and set by a
                // function ends up not compulsory for this predicate.
                runtime.GetFeature(predicate.FIDS[i].ftid).RemoveCompulsory(predicate.PID);
            }
        } else
            return predicate;

        return predicate;
    }

    public boolean IsConformantWith(TextSpan span, RRule rule) throws Exception {
        int rid = rule.rid;
        if (FIDS != null) {
            for (int i = 0; i < FIDS.length; i++) {
                // Functions run before variable checks because CallAndSet stores results under the
                // feature name that CheckAndSet then reads from the span.
                if (!rule.CallAndSet(span, FIDS[i].ftid, FIDS[i].fn.FID(), FIDS[i].fn.Arguments())) {
                    return false;
                }
            }
        }
        if (VIDS != null) {
            for (int i = 0; i < VIDS.length; i++) {
                for (int j = 0; j < VIDS[i].vars.length; j++) {
                    // For example, rows {{0, 2}, {1, 5}} checked against a rule with rid 5 test
                    // only variable 1.
                    if ( VIDS[i].vars[j][1] == rid )
                        if (!rule.CheckAndSet(span, VIDS[i].fid, VIDS[i].vars[j][0])) {
                        return false;
                    }
                }
            }
            return true;
        }
        return true;
    }

}
