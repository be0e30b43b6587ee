/*
 * Function call value tagged 'j', which the shared encoder writes first to mark it as an object
 * function.
 */
package com.valnotix.NLP3.rules.values.functions;

import com.valnotix.NLP3.rules.functions.Function;
import com.valnotix.NLP3.rules.values.Value;

import java.util.LinkedList;

public class ObjectFunctionValue extends FunctionValue
{
	public static final char SIGNATURE = 'j';

	/**
	 * Constructor
	 */
	public ObjectFunctionValue(Function function, LinkedList<Value> args)
	{
		super(function,SIGNATURE,args);
	}

}
