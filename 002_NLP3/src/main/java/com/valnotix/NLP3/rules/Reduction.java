package com.valnotix.NLP3.rules;

import java.util.Iterator;
import java.util.Vector;

/**
 * Collects predicate ids in order and marks one contiguous run of them, given by offset and
 * length, as the reduction. StartReduction records where the run begins, AddPredicate extends the
 * run while it is open, and StopReduction closes it.
 */
public class Reduction {

    protected Vector<Integer> predicates;
    protected int offset;
    protected int length;
    protected boolean in_reduction;
    
    public Reduction() {
        predicates = new Vector<Integer>();
        offset = 0;
        length = 0;
        in_reduction = false;
    }
    /**
     * Copy constructor. The id list is a new Vector, so later additions to one object do not
     * affect the other.
     */
    public Reduction(Reduction reduction) {
        predicates = new Vector<Integer>();
        this.offset = reduction.offset;
        this.length = reduction.length;
        this.in_reduction = reduction.in_reduction;
        
        Iterator<Integer> it = reduction.predicates.iterator();
        while (it.hasNext())
            predicates.add(it.next());
    }
    
    public void AddPredicate(Integer predicate) {
        if (in_reduction) length++;
        predicates.add(predicate);
    }
    
    public void StartReduction() {
        if (!in_reduction) {
            // A run can start only once. After any predicate has been counted into it, a later
            // start prints an error and changes nothing.
            if (length == 0) {
                // The offset is the index of the next predicate to be added. For example, add 4,
                // start, then add 9 and 2: offset is 1 and length is 2.
                offset = predicates.size();
                in_reduction = true;
            }
            else {
                System.out.println("ERROR: Cannot restart reduction.");
            }
        }
    }
    
    public void StopReduction() {
        if (in_reduction) 
            in_reduction = false;
    }
    
    public int Offset() { return offset; }
    public void Offset(int offset) { this.offset= offset; }
    
    public int Length() { return length; }
    public void Length(int length) { this.length = length; }
    
    public int Size() { return predicates.size(); }
    public Iterator<Integer> predicates() {
        return predicates.iterator();
    }
    
    /**
     * Each id is cut to its low 16 bits and stored as a char, and a terminating 0 follows, so ids
     * [3, 7] give {3, 7, 0}.
     */
    public char[] toCharArray() {
        int size = predicates.size();
        char[] value = new char[size+1];
        for (int idx = 0; idx < size; idx++) 
            value[idx] = (char)(short)predicates.get(idx).intValue();
        value[size] = (char)0;
        return value;
    }
}
