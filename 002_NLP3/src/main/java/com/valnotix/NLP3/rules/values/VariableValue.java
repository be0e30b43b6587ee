package com.valnotix.NLP3.rules.values;

public class VariableValue extends Value
{
	public static final char SIGNATURE = 'v';
	
	/**********************************************************************
	 C O N S T R U C T O R
	 **********************************************************************/
	/**
	 * Constructor
	 */
	public VariableValue(Variable var)
	{
		super(var);
	}

	/**********************************************************************
	 M E M B E R   M E T H O D S
	 **********************************************************************/
	public short[] toShortArray()
	{
		// XXX: Only for case when this variable is ONLY for head predicate
		Variable[] variables = this.Variables();
		// Encodes only when exactly one variable is attached; none or several both end in the
		// Error below.
		if ((variables != null) && (variables.length == 1))
		{
			short[] array = new short[2];
			array[0] = SIGNATURE;
			array[1] = (short)(variables[0].VID());
			return array;
		}
		
		throw new Error("VariableValue.toShortArray: Multiple variables found for head predicate.");
	}
	
	public String toString()
	{
		Variable[] variables = this.Variables();

		// Example: a variable with VID 2 in rule 7 prints as "$(2,7)$". With no variables the
		// result is empty, so all such values compare equal.
		String ret = "";
		
		if (variables != null)
		{
			// Return the class name and variable identifier (for expressions).
			ret+= "$";
			for (int i=0; i < variables.length; i++)
			{
				ret += "(" + variables[i].VID() + "," + variables[i].RID() + ")";
			}
			ret+= "$";
		}
		return ret;
	}
}
