package com.valnotix.NLP3.rules.values;

import com.valnotix.NLP3.rules.operators.Operator;
import com.valnotix.NLP3.rules.types.Type;
import com.valnotix.NLP3.utils.ShortArray;

import java.util.Iterator;
import java.util.Vector;

/**
 * Equality and ordering both go through toString, so two expressions that print alike count as
 * equal.
 */
public class Expression implements Comparable<Expression>
{
	protected Vector<Value> values;
	protected Operator operator;

	/**********************************************************************
	 C O N S T R U C T O R
	 **********************************************************************/
	/**
	 * Constructor
	 */
	public Expression(Value value)
	{
		values = new Vector<Value>();
		operator = null;
		// Always holds at least one value, so First() and the no-operator branch of toString have
		// an element to read.
		values.add(value);
	}

	/**
	 * Constructor
	 */
	public Expression(Operator operator, Value value)
	{
		values = new Vector<Value>();
		this.operator = operator;
		values.add(value);
	}

	/**********************************************************************
	 M E M B E R   M E T H O D S
	 **********************************************************************/
	public int Size()
	{
		return values.size();
	}

	public Operator Operator()
	{
		return operator;
	}

	public void Operator(Operator operator)
	{
		this.operator = operator;
	}

	public Value First()
	{
		return values.get(0);
	}

	public void AddValue(Value value)
	{
		// Without an operator only one value is kept and further values are silently dropped, so
		// set the operator before adding a second value.
		if ((operator == null) && (Size() == 1)) return;
		values.add(value);
	}

	public Iterator<Value> iterator()
	{
		return values.iterator();
	}

	public boolean equals(Object obj)
	{
		return toString().equals(obj.toString());
	}

	public int compareTo(Expression expr)
	{
		return toString().compareTo(expr.toString());
	}

	public boolean ValidateType(Type type)
	{
		// The operator is checked first; the values loop stops at the first one the type rejects.
		boolean valid = true;
		
		// Validate the validity of the operator for this type
		if (operator != null)
			valid = type.IsValidOperator(operator);
		
		// Validate each of the values for this type
		if (valid)
		{
			// Loop through the values of this expression and perform the validation.
			Iterator<Value> it = this.iterator();
			while ((valid) && (it.hasNext()))
			{
				valid = type.IsValidValue(it.next());
			}
		}
		
		return valid;
	}

	public void AppendData(ShortArray sa)
	{
		sa.append(operator == null ? (short) 0 : operator.Signature());
		sa.append((short) values.size());
		Iterator<Value> it = values.iterator();
		while (it.hasNext())
			sa.append(it.next().toShortArray());
	}

	public String toString()
	{
		String str = "";
		
		if (operator != null)
		{
			boolean first = true;
			Iterator<Value> it = this.iterator();
			while (it.hasNext())
			{
				// The operator goes before every value but the first. If the operator prints as
				// "&", values x and y give " x& y".
				str += ((first) ? "" : operator) + " " + it.next().toString();
				first = false;
			}
		}
		else
		{
			str += values.get(0).toString();
		}

		return str;
	}
}
