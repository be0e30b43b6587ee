package com.valnotix.NLP3.rules.values;

import com.valnotix.NLP3.rules.Name;
import com.valnotix.NLP3.rules.types.Type;

/**
 * VID numbers the variable within its rule; RID names that rule.
 */
public class Variable extends Name
{
	protected Type type;
	protected int VID;
	protected int ruleid;
	protected boolean inHead = false;
	protected boolean inBody = false;
	
	/**********************************************************************
	 C O N S T R U C T O R
	 **********************************************************************/
	/**
	 * Constructor
	 */
	public Variable(String name, int varid, Type type, int ruleid)
	{
		super(name);
		this.type = type;
		this.ruleid = ruleid;
		
		// Keep an index for this variable local to the rule
		VID = varid;
	}
	
	/**********************************************************************
	 M E M B E R   M E T H O D S
	 **********************************************************************/
	public Type Type()
	{
		return type;
	}
	
	public String Name()
	{
		return super.TheName();
	}
	
	public int VID()
	{
		return VID;
	}
	
	public int RID()
	{
		return ruleid;
	}
	
	public String toString()
	{
		return name;
	}
	
	/**
	 * Flags are only ever set, never cleared; false marks a body occurrence.
	 */
	public void InHead(boolean inHead)
	{
		if (inHead)
			this.inHead = true;
		else
			this.inBody = true;
	}
	
	public boolean IsComplete()
	{
		// Complete whenever the variable has been seen in a body, whether or not it also appears
		// in the head.
		if (((!inHead) && (inBody)) ||
			((inHead) && (inBody)))
			return true;
		
		return false;
	}
}
