/*
 * A grammar rule with a unique id, a head predicate, an optional comment and named variables.
 * NewVariable gives each new name the next variable id within the rule, and ValidateVariables
 * checks all of them. write serialises the id, comment, head tests and variable types as 16-bit
 * fields and returns the bytes written; the head must be set before write runs.
 */
package com.valnotix.NLP3.rules;

import com.valnotix.NLP3.rules.types.Type;
import com.valnotix.NLP3.rules.values.Variable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeMap;

public class Rule {

    /**
     * Shared by every Rule and pre-incremented, so rule ids start at 1 and each new Rule takes the
     * next one.
     */
    private static int LAST_RULE_ID = 0;
    
    protected int varid;
    protected int ruleid;
    protected TreeMap<String,Variable> variables;

    protected Predicate head = null;
    protected String comment = null;
    
    public Rule() {
        ruleid = ++LAST_RULE_ID;
        varid = 0;
        variables = new TreeMap<String,Variable>();
    }
    
    public int RID() {
        return ruleid;
    }
    
    public String Name() {
        return "Rule_" + ruleid;
    }
    
    public void Head(Predicate head) {
        this.head = head;
    }
    public Predicate Head() {
        return head;
    }
    
    public Variable Variable(String name) {
        return variables.get(name);
    }
    
    public Variable NewVariable(String name, Type type, boolean inHead)
    throws Exception
    {
        // Reusing a name returns the same Variable, which keeps the id it got at first use. Ids
        // run 0, 1, 2 in order of first appearance.
        Variable var = variables.get(name);
        if (var == null) {
            var = new Variable(name, varid, type, ruleid);
            varid++;
            variables.put(name, var);
        }
        else if (!var.Type().equals(type)) {
            throw new Exception("Variable <" + name + 
                                "> in rule <" + ruleid + 
                                "> presented in two different features " +
                                "with different types.");
        }
        // Applied on every call, including for an existing variable, so the flag reflects the
        // latest use.
        var.InHead(inHead);
        return var;
    }
    
    public String Comment() {
        return comment;
    }
    public void Comment(String comment) {
        if (comment.length() > 4)
            this.comment = comment.substring(2,comment.length()-2).trim();
    }
    
    public int write(DataOutputStream stream)
    throws IOException
    {
        int count = 0;
        
        stream.writeShort(ruleid); // 2 bytes
        count+=2;
        // A missing comment is written as length 0 with no characters following.
        if (comment != null) {
            stream.writeShort(comment.length()); // 2 bytes
            count+=2;
            for (int i=0; i<comment.length(); i++)
                stream.writeShort(comment.charAt(i)); // 2 * comment.length()
            count+=(2*comment.length());
        }
        else {
            stream.writeShort(0); // 2 bytes
            count+=2;
        }
        stream.writeShort(head.Size()); // 2 bytes
        count+=2;
        
        Iterator<NameValue> it = head.iterator();
        while (it.hasNext()) {
            NameValue nmvl = it.next();
            Feature feat = nmvl.Feature();
            stream.writeShort(feat.FID()); // 2 bytes
            count+=2;
            
            short[] value = nmvl.Value().toShortArray();
            
            for (int i=0; i<value.length; i++)
            stream.writeChar(value[i]); // size * 2 bytes;
            
            count+=(2 * value.length);
        }
        
        Variable[] ordered_vars = new Variable[variables.size()];
        Iterator<Variable> it1 = variables.values().iterator();
        while (it1.hasNext()) {
            Variable var = it1.next();
            // Places each variable at its id. NewVariable assigns ids 0 to n-1 without gaps, so
            // every slot is filled.
            ordered_vars[var.VID()] = var;
        }
        
        stream.writeShort(ordered_vars.length); // 2 bytes
        count+=2;
        
        // Variable types are written in id order, so a reader can index them by variable id.
        for (int i=0; i<ordered_vars.length; i++)
        stream.writeShort(ordered_vars[i].Type().TID()); // 2 bytes each
        
        count+=(ordered_vars.length * 2);
        
        return count;
    }
    
    public void ValidateVariables()
    throws Exception
    {
        Iterator<Variable> it = variables.values().iterator();
        while (it.hasNext()) {
            Variable rvar = it.next();
            // Any variable that reports itself incomplete aborts with an exception naming it.
            if (!rvar.IsComplete()) 
                throw new Exception("Variable: " + 
                                    rvar.Name() + 
                                    " is wrongly used inside the rule.");
        }
    }
}
