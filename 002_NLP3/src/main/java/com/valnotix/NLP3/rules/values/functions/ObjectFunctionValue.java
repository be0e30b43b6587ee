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
		// Passes 'j' to match SIGNATURE; the encoding uses this argument, so keep them in step.
		super(function,'j',args);
	}

}
