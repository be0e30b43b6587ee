package com.valnotix.NLP3.rules;

/**
 * Wraps a string name, ordered by plain String comparison. equals is true only when the other
 * object is a Feature with an equal name; any other type, including another Name, is unequal.
 */
public class Name implements Comparable<Name>
{
    protected String name;
    
    public Name(String name) {
        this.name = name;
    }
    
    public String TheName() {
        return name;
    }
    
    public int compareTo(Name nm) {
        return name.compareTo(nm.name);
    }
    
    @Override
    public boolean equals(Object obj) {
        
        if (obj instanceof Feature) {
            Feature feat = (Feature)obj;
            return name.equals(feat.TheName());
        }
        
        return false;
    }
}
