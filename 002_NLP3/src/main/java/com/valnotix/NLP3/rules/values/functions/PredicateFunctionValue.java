package com.valnotix.NLP3.rules.values.functions;

import com.valnotix.NLP3.rules.functions.Function;
import com.valnotix.NLP3.rules.values.Value;

import java.util.LinkedList;

public class PredicateFunctionValue extends FunctionValue
{
	public static final char SIGNATURE = 'd';

	/**
	 * Constructor
	 */
	public PredicateFunctionValue(Function fun, LinkedList<Value> args)
	{
		// Passes 'd' to match SIGNATURE; the encoding uses this argument, so keep them in step.
		super(fun,'d',args);
	}
}
