/*
 * Holds a set of feature tests keyed by feature name, so each feature appears at most once. Body
 * predicates are compared and tested for equality by their tests in name order; head predicates
 * refuse comparison. PID assigns ids from a counter shared across all predicates. write emits the
 * id plus the tests that carry variables or predicate functions, as 16-bit fields.
 */
package com.valnotix.NLP3.rules;

import com.valnotix.NLP3.rules.values.Value;
import com.valnotix.NLP3.rules.values.Variable;
import com.valnotix.NLP3.rules.values.functions.FeatureFunctionValue;
import com.valnotix.NLP3.rules.values.functions.PredicateFunctionValue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeMap;

public class Predicate implements Comparable<Predicate>
{
    /**
     * Pre-incremented, so the first id handed out is 1, and 0 remains the id of a fresh predicate.
     */
    protected static int NEXT_PID = 0;
    
    protected boolean inBody;
    protected int PID;
    protected TreeMap<String,NameValue> args;
    
    public Predicate(boolean inBody) {
        this.inBody = inBody;
        PID = 0;
        args = new TreeMap<String, NameValue>();
    }
    
    public int Size() {
        return args.size();
    }
    
    public int PID() {
        return PID;
    }
    
    public void PID(int pid) {
        // A value of zero or less asks for a fresh id; positive values are taken as given.
        if (pid <= 0) {
            PID = ++NEXT_PID;
        }
        else {
            PID = pid;
        }
    }
    
    /**
     * Looks up the test for a feature by its name, giving null if that feature is absent.
     */
    public NameValue NameValue(String name) {
        return args.get(name);
    }
    
    /**
     * The TreeMap yields tests in ascending feature-name order, which gives compareTo and write a
     * stable order.
     */
    public Iterator<NameValue> iterator() {
        return args.values().iterator();
    }
    
    public void AddNameValue(NameValue namval) throws Exception {
        // A duplicate feature name is rejected rather than overwriting the earlier test.
        if (args.containsKey(namval.Feature().TheName())) 
            throw new Exception("Feature <" + namval.Feature().TheName() + "> already presented in predicate.");
        args.put(namval.Feature().TheName(), namval);
    }
    
    /**
     * Walks both predicates' tests in pairs and returns the first non-zero comparison. If one list
     * is a prefix of the other, the longer one sorts after. Only the receiver's inBody flag is
     * checked.
     */
    public int compareTo(Predicate pred) {
        int cmp = 0;
        
        if (!inBody) {
            throw new Error("Compare of predicates that does not belong to body are not permitted.");
        }
        
        Iterator<NameValue> myit = this.iterator();
        Iterator<NameValue> atit = pred.iterator();
        while (myit.hasNext() && atit.hasNext()) {
            NameValue myval = myit.next();
            NameValue atval = atit.next();
            
            cmp = myval.compareTo(atval);
            
            if (cmp != 0) break;
        }
        if (cmp == 0) {
            // For example, [a=1] compared with [a=1, b=2]: the shared pair ties and the argument
            // still has b, so the result is -1.
            if (myit.hasNext()) cmp = 1;
            else if (atit.hasNext()) cmp = -1;
        }
        
        return cmp;
    }
    
    @Override
    public boolean equals(Object obj) {
        // A head predicate is never equal to anything, itself included. obj must be a Predicate or
        // the cast throws.
        if (!inBody) return false;
        if (compareTo((Predicate)obj) == 0) return true;
        return false;
    }
    
    public boolean IsResolved() {
        
        Iterator<NameValue> it = iterator();
        while (it.hasNext()) {
            NameValue nv = it.next();
            Value vl = nv.Value();
            // Returns true as soon as one test's value carries variables or is a feature function;
            // a predicate with only constant values yields false.
            if (vl.Variables() != null || vl instanceof FeatureFunctionValue) return true;
        }
        return false;
    }
    
    /**
     * Writes the id, then the number of tests with variables, then the number with
     * predicate-function values, then each group's details. Both counts are taken in a first pass
     * so that a reader knows how many entries follow.
     */
    public int write(DataOutputStream stream) 
    throws IOException
    {
        int count = 0;
        
        int velems = 0;
        int felems = 0;

        Iterator<NameValue> it = iterator();
        while (it.hasNext()) {
            NameValue nv = it.next();
            Value vl = nv.Value();
            if (vl.Variables() != null) velems++;
            if (vl instanceof PredicateFunctionValue) felems++;
        }
        
        stream.writeShort(PID);
        count+=2;
        
        stream.writeShort(velems);
        count+=2;
        
        stream.writeShort(felems);
        count+=2;
        
        if (velems > 0) {
            it = iterator();
            while (it.hasNext()) {
                NameValue nv = it.next();
                Value vl = nv.Value();
                if (vl.Variables() != null) {
                    Variable[] variables = vl.Variables();
                    stream.writeShort(nv.Feature().FID());
                    count+=2;
                    stream.writeShort(variables.length);
                    count+=2;
                    // Each variable adds its variable id and its rule id, 4 bytes per variable.
                    for (int i=0; i<variables.length; i++) { // dump predicate variable ids.
                        stream.writeShort(variables[i].VID());
                        count+=2;
                        stream.writeShort(variables[i].RID());
                        count+=2;
                    }
                }
            }
        }
        
        if (felems > 0) {
            it = iterator();
            while (it.hasNext()) {
                NameValue nv = it.next();
                Value vl = nv.Value();
                // A function value is written as its feature id followed by the value's own short
                // array.
                if (vl instanceof PredicateFunctionValue) {
                    stream.writeShort(nv.Feature().FID());
                    count+=2;
                    short[] arr = vl.toShortArray();
                    for (int i=0; i<arr.length; i++) stream.writeShort(arr[i]);
                    count+=(arr.length * 2);
                }
            }
        }
        return count;
    }
    
    @Override
    public String toString() {
        String str = "";
        str+="<" + PID + ">";
        str+="[";
        Iterator<NameValue> it = args.values().iterator();
        while (it.hasNext()) {
            NameValue value = it.next();
            str+= value.toString();
            if (it.hasNext()) str+=", ";
        }
        str+="]";
        return str;
    }
}
