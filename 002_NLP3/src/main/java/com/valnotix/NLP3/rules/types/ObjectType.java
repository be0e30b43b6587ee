/*
 * Checks values for object-reference types, which have no literal form: IsValidValue takes only
 * variables, or functions whose declared type is ObjectType.
 */
package com.valnotix.NLP3.rules.types;

import com.valnotix.NLP3.rules.functions.Function;
import com.valnotix.NLP3.rules.operators.Operator;
import com.valnotix.NLP3.rules.values.Value;
import com.valnotix.NLP3.rules.values.VariableValue;
import com.valnotix.NLP3.rules.values.functions.FunctionValue;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Instances of ObjectType are used to handle references to object types.
 * No operator is valid on values of this type.
 */
public class ObjectType extends Type {
	
	public static final char SIGNATURE	= 'o'	;

	public ObjectType(String name) {
		super(name, (short) SIGNATURE);
	}

	@Override
	public boolean IsValidOperator(Operator op) {
		return false	;
	}

	@Override
	public Type MakeAlias(String name) {
		return new ObjectType(name);
	}

	@Override
	public boolean IsValidValue(Value value) {
		// Any variable is accepted here without checking what it holds.
		if(value instanceof VariableValue)
			return true							;
		else if(value instanceof FunctionValue)	{
			FunctionValue fv = (FunctionValue) value	;
			Function	  fn = (Function)	   fv.GetValue()		;
			if(fn.Type() instanceof ObjectType)
				return true;
		}
		return false;
	}

	/**
	 * Nothing is written after the name, so write outputs only the signature and the name.
	 */
	@Override
	protected int WriteDetails(DataOutputStream stream) throws IOException {
		return 0	;
	}

	/**
	 * Always brackets the name, with no unnamed case: Person gives [Person].
	 */
	public String toString()	{
		String typstr = null						;
		typstr = '[' + this.name + ']'				;
		return typstr								;
	}
	
}
