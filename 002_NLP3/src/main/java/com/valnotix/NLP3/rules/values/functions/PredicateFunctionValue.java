/*
 * Function call value tagged 'd'; unlike the other function values, Value.IsStatic counts it as
 * not static.
 */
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
		super(fun,SIGNATURE,args);
	}
}
