package com.valnotix.NLP3.rules.values;

import com.valnotix.NLP3.rules.types.ISet;
import com.valnotix.NLP3.rules.types.Type;

/**
 * A named member of a set type, encoded by its position in that type rather than by name.
 */
public class Sitem extends Value
{
	public static final char SIGNATURE = 'i';
	protected Type type;

	/**********************************************************************
	 C O N S T R U C T O R
	 **********************************************************************/
	/**
	 * Constructor
	 */
	public Sitem(String value, Type type)
	{
		super(value);
		this.type = type;
	}

	/**********************************************************************
	 M E M B E R   M E T H O D S
	 **********************************************************************/

	public Integer Index()
	{
		// Get the index for this Item 
 		return ((ISet)type).Index((String) value);
	}

	public String toString()
	{
		return (String) value;
	}
	
	public short[] toShortArray()
	{
		// 0 : SIGNATURE
		// 1 : Type ID
		// 2 : Index of set item
		short[] caval = new short[3];
		caval[0] = (short) SIGNATURE;
		caval[1] = (short)type.TID();
		caval[2] = (short)this.Index().intValue();
		return caval;
	}

}
