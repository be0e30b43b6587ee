package com.valnotix.NLP3.rules.values;

import com.valnotix.NLP3.utils.ShortArray;

public class ExprValue extends Value
{
	public static final char SIGNATURE = 'e';
	
	/**********************************************************************
	 C O N S T R U C T O R
	 **********************************************************************/
	/**
	 * Constructor
	 */
	public ExprValue(Expression value)
	{
		super(value);
	}

	/**********************************************************************
	 M E M B E R   M E T H O D S
	 **********************************************************************/
	public String toString()
	{
		
		return "(" + value.toString() + ")";
	}

	/**
	 * Encodes as 'e' followed by the expression's own data: operator signature, value count, then
	 * each value's encoding.
	 */
	public short[] toShortArray()
	{
		ShortArray buffer = new ShortArray();
		buffer.append((short) SIGNATURE);
		Expression myexpr = (Expression)value;
		myexpr.AppendData(buffer);
		
		return buffer.toShortArray();
	}
}
