package com.valnotix.NLP3.rules.types;

import com.valnotix.NLP3.rules.Symbols;
import com.valnotix.NLP3.rules.functions.Function;
import com.valnotix.NLP3.rules.operators.Operator;
import com.valnotix.NLP3.rules.operators.Or;
import com.valnotix.NLP3.rules.values.ExprValue;
import com.valnotix.NLP3.rules.values.Expression;
import com.valnotix.NLP3.rules.values.Set;
import com.valnotix.NLP3.rules.values.Sitem;
import com.valnotix.NLP3.rules.values.Value;
import com.valnotix.NLP3.rules.values.VariableValue;
import com.valnotix.NLP3.rules.values.functions.FunctionValue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class handles the definition of a set type. A such type is
 * defined by a set of symbols or keywords.
 */
public class SetType extends Type implements ISet {
	
	public final static char SIGNATURE	= 's';

	/**
	 * members.get(i) and index.get(members.get(i)) == i always hold together. AddMember updates
	 * both, and any direct change to one must update the other.
	 */
	private Vector<String>				members	= new Vector<String>()	;	// The members of this set
	private TreeMap<String, Integer>	index	= null					;	// The string indexing the members of this set

	public SetType(String name) {
		super(name, (short) SIGNATURE)	;
		this.index = new TreeMap<String, Integer>()		;
	}
	
	/**
	 * Copies into fresh containers, so adding members to an alias leaves the source set untouched.
	 * The index values are taken from the source map, so positions match.
	 */
	private SetType(String name, Vector<String> members, TreeMap<String, Integer> index)	{
		super(name, (short) SIGNATURE)									;
		for(String elem : members)
			this.members.add(elem)										;
		this.index	= new TreeMap<String, Integer>()					;
		for(String elem : members)
			this.index.put(elem, index.get(elem))						;
	}

	@Override
	public Type MakeAlias(String name) {
		return new SetType(name, members, index)						;
	}

	public boolean IsMemberOf(String symbol)	{
		return this.index.containsKey(symbol)							;
	}
	
	/**
	 * Add a new member to this set
	 */
	public Integer AddMember(String symbol)	{
		// A duplicate returns its current index. A new symbol takes the next position: the third
		// distinct symbol gets 2.
		Integer idx = index.get(symbol)								;	// The index of the symbol
		if(idx == null)	{															// The symbol is a new member
			idx = members.size()									;
			members.add(symbol)										;
			index.put(symbol, idx)									;	// Add the new symbol to the set
		}
		return idx													;
	}

	@Override
	public Integer Index(String symbol) {
		// An unknown symbol yields 0, the same index the first member holds. Use IsMemberOf to
		// tell the two apart.
		Integer	idx = index.get(symbol)								;
		if(idx == null)
			idx	= 0													;
		return idx													;
	}

	@Override
	public String Name(int idx) {
		// Only indexes 0 to size-1 give a name. Negative values and values past the end return
		// null.
		if((idx >= 0) && (idx < this.members.size()))	{
			return members.get(idx)									;
		}
		return null													;
	}

	/**
	 * Returns the name of all symbols inside this set
	 * @return The list of symbols or keywords of this set
	 */
	public Vector<String> GetSymbols()	{ return members ;	}
	
	/**
	 * Implements the function testing that a value is compatible with the type of this set.
	 */
	@Override
	public boolean IsValidValue(Value value) {
		// A set literal is valid only if every item is a member. An empty set is valid.
		if(value instanceof Set)	{
			java.util.Set<Sitem> set = (java.util.Set<Sitem>) value.GetValue();
			for(Sitem member : set)
				if(!IsMemberOf((String) member.GetValue()))
					return false	;
			return true				;
		}
		else if(value instanceof ExprValue)	{
			Expression exp = (Expression) value.GetValue();
			if(exp.ValidateType(this))
				return true;
		} else if(value instanceof VariableValue)
			return true	;
		else if(value instanceof FunctionValue)	{
			// Variables are accepted above without checking their type. A function counts when it
			// returns any SetType, not necessarily this one.
			FunctionValue fv = (FunctionValue) value;
			Function fn = (Function) fv.GetValue();
			if(fn.Type() instanceof SetType)
				return true	;
		}
		return false		;
	}

	/**
	 * Tests whether the given operator can be used to perform "operations" on variables of this set of values.
	 * @param op The operator for which the test is done.
	 * @return true if the operator is an Or.
	 */
	@Override
	public boolean IsValidOperator(Operator op) {
		if(op instanceof Or)
			return true		;
		return false		;
	}

	@Override
	public int WriteDetails(DataOutputStream stream)	throws IOException {
		int count = 0										;
		stream.writeShort(members.size())					;
		count += 2											;
		for(int i = 0; i < members.size(); i++)	{
			char[] member = members.get(i).toCharArray()	;
			stream.writeShort(member.length)				;
			count += 2										;
			for(int j = 0; j < member.length; j++)
				stream.writeShort(member[j])				;
			count += member.length * 2						;
		}
		return count										;
	}
	
	public String toString()	{
		String typstr = this.name											;
		// Unnamed types print as SET, named ones as "[name:SET]".
		if(typstr.startsWith(Symbols.unamed))
			typstr = "SET"													;
		else
			typstr = '[' + this.name + ':' + "SET]"						;
		return typstr														;
	}
}
