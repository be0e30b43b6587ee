/*
 * Base for rule types: each type carries a name, a short signature and a sequential id, and
 * serialises itself as signature, name and subclass details.
 */
package com.valnotix.NLP3.rules.types;

import com.valnotix.NLP3.rules.Name;
import com.valnotix.NLP3.rules.operators.Operator;
import com.valnotix.NLP3.rules.values.Value;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Type extends Name	{
	
	protected static int LAST_TYPE_IDX = 0;
	
	protected final short	SIGNATURE	;
	protected final int		TID		;
	
	public Type(String name, short signature)	{
		super(name)	;
		this.SIGNATURE	= signature			;
		// The counter is static and shared, so each new Type, aliases included, takes the next id:
		// the first is 0, the next 1.
		this.TID		= LAST_TYPE_IDX++	;
	}
	
	public abstract boolean		IsValidValue	(Value value)					;
	public abstract boolean		IsValidOperator	(Operator op)					;
	public abstract Type		MakeAlias		(String name)					;
	
	// Write the details of this type
	protected abstract int WriteDetails(DataOutputStream stream) throws IOException	;
	
	public short Signature() { return SIGNATURE	; }
	public int TID()		 { return TID		; }

	/**
	 * The count is bytes written: for name abc it is 2 for the signature, 2 for the length and 6
	 * for the chars, 10 plus the details.
	 */
	public int write(DataOutputStream stream) throws IOException {
		int count = 0									; // Returned value
		stream.writeShort(SIGNATURE)	;	count += 2	;
		stream.writeShort(name.length()); count += 2	;		// We start with the name of the type
		for(int i = 0; i < name.length(); i++)
			stream.writeShort(name.charAt(i))			;
		count += 2 * name.length()						;
		count += WriteDetails(stream)					;
		return count									;
	}
	
	/**
	 * Only the runtime class is compared, so two NumberTypes with different names are equal.
	 */
	@Override public boolean equals(Object obj)	{
		if(obj.getClass() == this.getClass())
			return true								;
		return false								;
	}
	
}
