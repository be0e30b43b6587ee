/*
 * Function call value tagged 'l', which the shared encoder writes first to mark it as a rule
 * function.
 */
package com.valnotix.NLP3.rules.values.functions;

import com.valnotix.NLP3.rules.functions.Function;
import com.valnotix.NLP3.rules.values.Value;

import java.util.LinkedList;

public class RuleFunctionValue extends FunctionValue
{
	public static final char SIGNATURE = 'l';

	/**
	 * Constructor
	 */
	public RuleFunctionValue(Function fun, LinkedList<Value> args)
	{
		super(fun,SIGNATURE,args);
	}
}
