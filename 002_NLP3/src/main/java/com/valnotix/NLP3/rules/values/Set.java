package com.valnotix.NLP3.rules.values;

import com.valnotix.NLP3.rules.types.SetType;

import java.util.Iterator;
import java.util.SortedSet;

/**
 * Holds a sorted set of items, so both the printed form and the encoding follow the set's
 * ordering.
 */
public class Set extends Value
{
	public static final char SIGNATURE = 's';

	protected SetType type;
	
	/**********************************************************************
	 C O N S T R U C T O R
	 **********************************************************************/
	/**
	 * Constructor
	 */
	public Set(SetType type, SortedSet<Sitem> set)
	{
		super(set);
		this.type = type;
	}

	/**********************************************************************
	 M E M B E R   M E T H O D S
	 **********************************************************************/
	public String toString()
	{
		String str = "[";
		boolean first = true;
		Iterator it = ((SortedSet) value).iterator();
		while (it.hasNext())
		{
			if (first)
				first = false;
			else
				str += ",";
			str += it.next();
		}
		str += "]";
		return str;
	}
	
	public short[] toShortArray()
	{
		// 0 : SIGNATURE
		// 1 : Type ID
		// 2: size of set
		// 3, 4, ... : set values.
		SortedSet myset = (SortedSet)value;
		// Three header shorts plus one per item; a set of two items needs five shorts.
		short[] caval = new short[(myset.size()+3)];
		int idx=3;
		caval[0] = (short) SIGNATURE;
		caval[1] = (short)type.TID();
		caval[2] = (short)myset.size();
		
		Iterator it = myset.iterator();
		while (it.hasNext())
			caval[idx++] = (short)((Sitem)it.next()).Index().intValue();
		
		return caval;
	}
}
