package com.valnotix.NLP3.rules.types;

import com.valnotix.NLP3.rules.Symbols;
import com.valnotix.NLP3.rules.functions.Function;
import com.valnotix.NLP3.rules.operators.Operator;
import com.valnotix.NLP3.rules.operators.Or;
import com.valnotix.NLP3.rules.values.ExprValue;
import com.valnotix.NLP3.rules.values.Expression;
import com.valnotix.NLP3.rules.values.Sitem;
import com.valnotix.NLP3.rules.values.Value;
import com.valnotix.NLP3.rules.values.VariableValue;
import com.valnotix.NLP3.rules.values.functions.FunctionValue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class handles the type definition for features. A feature is
 * defined by a set of symbols, one of which can be assigned as its value.
 */
public class ValueType extends Type implements ISet {

	public final static char SIGNATURE	= 'v';	// The signature of this type

	/**
	 * members.get(i) and index.get(members.get(i)) == i must always hold together. AddMember keeps
	 * them in step.
	 */
	private Vector<String>				members	= new Vector<String>()	;	// The members of this set
	private TreeMap<String, Integer>	index	= null					;	// The string indexing the members of this set

	public ValueType(String name) {
		super(name, (short) SIGNATURE)	;
		this.index = new TreeMap<String, Integer>()		;
	}
	
	/**
	 * Copies into fresh containers, so changes to an alias do not reach the source. Index values
	 * are copied from the source map.
	 */
	private ValueType(String name, Vector<String> members, TreeMap<String, Integer> index)	{
		super(name, (short) SIGNATURE)		;
		for(String elem : members)
			this.members.add(elem)			;
		this.index	= new TreeMap<String, Integer>();
		for(String elem : members)
			this.index.put(elem, index.get(elem));
	}

	@Override
	public Type MakeAlias(String name) {
		return new ValueType(name, members, index);
	}

	public boolean IsMemberOf(String symbol) {
		return this.index.containsKey(symbol)					;
	}

	/**
	 * Same contract as in SetType: a duplicate returns its index, and a new symbol takes the next
	 * position.
	 */
	@Override
	public Integer AddMember(String symbol) {
		Integer idx = this.index.get(symbol)					;	// The index of the symbol
		if(idx == null)	{
			idx = members.size()								;
			members.add(symbol)									;
			index.put(symbol, idx)								;	// Add the new symbol to the set
		}
		return idx		;
	}
	
	public Integer Index(String symbol)	{
		// An unknown symbol yields 0, the same index as the first member. IsMemberOf distinguishes
		// them.
		Integer	idx = index.get(symbol)							;
		if(idx == null)
			idx	= 0												;
		return idx												;
	}

	public String Name(int idx)	{
		// Only indexes 0 to size-1 return a name. Out-of-range values give null.
		if((idx >= 0) && (idx < this.members.size()))	{
			return members.get(idx)									;
		}
		return null													;
	}
	
	/**
	 * Returns the name of all symbols inside this set
	 * @return The list of symbols or keywords of this set
	 */
	public Vector<String> GetSymbols()	{ return members ; }
	
	@Override
	public boolean IsValidValue(Value value) {
		// A feature holds one symbol, so only a single item is checked. A Set value is not
		// accepted here.
		if(value instanceof Sitem)	{
			Sitem member = (Sitem) value			;
			if(IsMemberOf((String) member.GetValue()))
				return true	;
		} else if(value instanceof ExprValue)	{
			Expression exp = (Expression) value.GetValue();
			if(exp.ValidateType(this))
				return true;
		} else if(value instanceof VariableValue)
			return true	;
		else if(value instanceof FunctionValue)	{
			// Variables are accepted above unchecked. A function counts when it returns any
			// ValueType.
			FunctionValue fv = (FunctionValue) value;
			Function fn = (Function) fv.GetValue();
			if(fn.Type() instanceof ValueType)
				return true	;
		}
		return false;
	}
	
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
		String typstr = this.name												;
		// Unnamed types print as VALUE, named ones as "[name:VALUE]".
		if(typstr.startsWith(Symbols.unamed))
			typstr = "VALUE"													;
		else
			typstr = '[' + this.name + ':' + "VALUE]"							;
		return typstr															;
	}
}
