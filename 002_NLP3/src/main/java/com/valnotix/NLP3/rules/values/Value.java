package com.valnotix.NLP3.rules.values;

import com.valnotix.NLP3.rules.values.functions.PredicateFunctionValue;

import java.util.Vector;

/**
 * Equality and ordering both compare toString output, so subclasses define identity through how
 * they print.
 */
public abstract class Value implements Comparable<Value>
{
	protected Object value;
	protected Vector<Variable> variables;
	
	/**********************************************************************
	 C O N S T R U C T O R
	 **********************************************************************/
	/**
	 * Constructor
	 */
	protected Value(Object value)
	{
		this.value = value;
		variables = null;
	}

	/**********************************************************************
	 M E M B E R   M E T H O D S
	 **********************************************************************/
	public Object GetValue()
	{
		return value;
	}
	
	public abstract short[] toShortArray();
	
	private Variable[] priv_array = null;
	
	/**
	 * AddVariable only appends, so a change in size is enough to tell that the cached array is
	 * stale.
	 */
	public Variable[] Variables()
	{
		if (variables == null) return null;
		
		if ((priv_array == null) || (priv_array.length != variables.size()))
		{
			priv_array = new Variable[variables.size()];
			priv_array = variables.toArray(priv_array);
		}
		
		return priv_array;
	}
	
	public void AddVariable(Variable variable)
	{
		if (variables == null)
		{
			variables = new Vector<Variable>();
		}
		
		// Check if we already have this variable
		for (int i=0; i < variables.size();i++)
			if (variables.get(i).equals(variable))
				return;
		
		// Add the new variable to this value
		variables.add(variable);
	}
	
	public static boolean IsStatic(Value value)
	{
		// XXX: Functions are considered static, but could have variables.
		if ((value instanceof VariableValue) ||
			(value instanceof PredicateFunctionValue))
			return false;
		
		return true;
	}
	
	public boolean equals(Object obj)
	{
		return toString().equals(obj.toString());
	}

	public int compareTo(Value val)
	{
		return toString().compareTo(val.toString());
	}
}
