/*
 * Describes a named rule feature with a type, a final flag, a numeric id and a map from static
 * values to the predicates that test them. NewPresentation fills that map while rules are read.
 * EvaluateFID hands out ids from a counter shared by all features. write then dumps everything as
 * 16-bit fields and returns the byte count, so it runs after the id, type and presentations are
 * set.
 */
package com.valnotix.NLP3.rules;

import com.valnotix.NLP3.rules.operators.Comparator;
import com.valnotix.NLP3.rules.types.Type;
import com.valnotix.NLP3.rules.values.Value;

import java.io.DataOutputStream;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class Feature extends Name 
{
    protected static final int UNKNOWN_OPERATOR = 0;
    protected static final int EQUAL_OPERATOR = 1;
    protected static final int NOTEQ_OPERATOR = 2;
    
    /**
     * Static and shared by every Feature, so ids are unique across all instances in the process
     * and start at 0.
     */
    protected static int MAX_FEATURE_ID = 0;
    
    protected Type type;
    protected boolean isFinal = false;
    protected int FID = -1;
    /**
     * The TreeMap keeps values in sorted order, and write emits them in that order. Each value
     * maps to one Present per comparator signature.
     */
    protected TreeMap<Value,Vector<Present> > presentations;
    
    public Feature(String name, Type type) {
        super(name);
        this.type = type;
        presentations = new TreeMap<Value, Vector<Present> >();
    }
    /**
     * Stores only the name, leaving type and presentations unset.
     */
    public Feature(String name) {
        super(name);
    }

    public void Type(Type type) {
        this.type = type;
    }
    public Type Type() {
        return type;
    }

    public int compareTo(Feature feat) {
        return super.compareTo(feat);
    }

    public boolean IsFinal() {
        return isFinal;
    }
    public void IsFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }
    
    @Override
    public String toString() {
        return "[" + name + 
               ":" + (isFinal ? "final:" : "") + type +
               "]";
    }
    /**
     * An FID of -1 counts as unassigned; a feature that already has an id, 0 included, keeps it.
     */
    public void EvaluateFID() {
        if (FID == -1) FID = MAX_FEATURE_ID++;
    }
    public int FID() {
        return FID;
    }
    
    /**
     * Layout, big-endian as DataOutputStream writes it: id, type id, one final byte, name length
     * and its UTF-16 units, number of values, then for each value its short array and number of
     * Presents. Each Present follows as comparator signature, predicate count and predicate ids.
     */
    public int write(DataOutputStream stream) 
    throws Exception 
    {
        int count = 0;
        
        stream.writeShort(FID); // 2 byte
        count+=2;
        
        stream.writeShort(type.TID()); // 2 byte
        count+=2;
        
        stream.write(isFinal ? 1 : 0); // 1 byte
        count++;
        
        // For example, a name "num" adds 2 + 6 = 8 bytes.
        stream.writeShort(name.length()); // 2 bytes
        count+=2;
        
        for (int i=0; i<name.length(); i++)
        stream.writeShort(name.charAt(i)); // 2*name.length()
        count+=(name.length() * 2);
        
        stream.writeShort(presentations.size()); // 2 bytes
        count+=2;
        
        Iterator<Value> it = presentations.keySet().iterator();
        while (it.hasNext()) {
            // dump key
            Value val = it.next();
            short[] value = val.toShortArray();
            for (int i=0; i<value.length; i++) stream.writeShort(value[i]);
            count+=(value.length * 2);
            
            // dump value
            Vector<Present> preslist = presentations.get(val);
            // A key without a list aborts the dump with an exception naming the feature and the
            // value.
            if (preslist == null) 
                throw new Exception("ERROR trying to dump Feature: " + TheName() + 
                                    ". Empty list for Value: " + val.toString());
            
            stream.writeShort(preslist.size()); // 2 bytes
            count+=2;
            
            Iterator<Present> pit = preslist.iterator();
            while (pit.hasNext()) {
                Present pres = pit.next(); // dump each present
                stream.writeShort(pres.Operator().Signature()); // 2 bytes
                count+=2;
                
                stream.writeShort(pres.predicates.size()); // 2 bytes
                count+=2;
                
                Iterator<Integer> prit = pres.predicates.iterator();
                while (prit.hasNext()) 
                    stream.writeShort(prit.next().intValue()); // 2 bytes
                count+=(pres.predicates.size() * 2);
            }
        }
        
        return count;
    }
    
    public void NewPresentation(int pid, Comparator comp, Value val)
    throws Exception
    {
        // Only values that Value.IsStatic accepts are recorded; any other value returns without a
        // change.
        if (Value.IsStatic(val)) {
            Vector<Present> preslist = presentations.get(val);
            if (preslist != null) {
                Iterator<Present> it = preslist.iterator();
                while (it.hasNext()) {
                    Present pres = it.next();
                    // Presents are grouped by comparator signature. The pid joins the existing
                    // Present for the same operator, or a new Present is appended.
                    if (comp.Signature() == pres.Operator().Signature()) {
                        // Recording the same predicate id twice for one value and operator is
                        // rejected.
                        if (pres.Contains(pid)) 
                            throw new Exception("Feature <" + TheName() + "> is presented in the same predicate twice.");
                        pres.AddPID(pid);
                        return;
                    }
                }
            }
            else {
                preslist = new Vector<Present>();
                presentations.put(val, preslist);
            }
            Present pres = new Present(comp);
            pres.AddPID(pid);
            preslist.add(pres);
        }
    }
    
    /**
     * One comparator together with the ids of every predicate that applies it to a given value of
     * this feature.
     */
    public static class Present {
        Comparator operator;
        Vector<Integer> predicates;
        
        Present(Comparator operator) {
            this.operator = operator;
            predicates = new Vector<Integer>();
        }

        public void AddPID(int pid) {
            predicates.add(Integer.valueOf(pid));
        }
        /**
         * Linear search over the stored ids.
         */
        public boolean Contains(int pid) {
            Iterator<Integer> it = predicates.iterator();
            while (it.hasNext()) {
                if (it.next().intValue() == pid) return true;
            }
            return false;
        }
        
        public Comparator Operator() {
            return operator;
        }
    }
}
