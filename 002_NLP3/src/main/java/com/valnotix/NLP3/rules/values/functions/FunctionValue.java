/*
 * Holds a function and its argument values, and renders them as a short-array encoding or as text;
 * subclasses only pick the tag char written first.
 */
package com.valnotix.NLP3.rules.values.functions;

import com.valnotix.NLP3.rules.functions.Function;
import com.valnotix.NLP3.rules.values.Value;
import com.valnotix.NLP3.utils.ShortArray;

import java.util.LinkedList;

public abstract class FunctionValue extends Value
{
	public final char SIGNATURE;
	Value[] args = null;
	
	/**
	 * Constructor
	 */
	protected FunctionValue(Function fun, char SIGNATURE, LinkedList<Value> args)
	{
		super(fun);
		this.SIGNATURE = SIGNATURE;
		this.args = new Value[args.size()];
		for (int i=0; i < args.size();i++)
			this.args[i] = args.get(i);
	}
	
	public short[] toShortArray()
	{
		// Encoding is tag, function ID, argument count, then each argument's own encoding, so
		// nested calls recurse.
		ShortArray sa = new ShortArray();
		sa.append((short)SIGNATURE);
		sa.append((short) ((Function)value).FID());
		sa.append((short)((args == null) ? 0 : args.length));
		for (int i=0; i < args.length; i++)
		{
			short[] val = args[i].toShortArray();
			sa.append(val);
		}
		return sa.toShortArray();
	}

	public String toString()
	{
		String ret = "";
		Function fun = ((Function)value);
		ret += fun.TheName() + "(";
		// Commas go between arguments only; no arguments gives name().
		for (int i=0; i < args.length; i++)
		{
			ret += args[i].toString();
			if (i < args.length-1) ret += ",";
		}
		ret += ")";
		return ret;
	}
	
}
