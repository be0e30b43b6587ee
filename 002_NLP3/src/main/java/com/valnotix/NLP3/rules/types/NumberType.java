/*
 * Describes the numeric type of rule values and decides which parsed values and operators fit it.
 * IsValidValue accepts a numeral whose text parses as an int, an expression that validates against
 * this type, any variable, or a function whose declared type is numeric. Only Or passes
 * IsValidOperator. No details follow the name when written.
 */
package com.valnotix.NLP3.rules.types;

import com.valnotix.NLP3.rules.Symbols;
import com.valnotix.NLP3.rules.functions.Function;
import com.valnotix.NLP3.rules.operators.Operator;
import com.valnotix.NLP3.rules.operators.Or;
import com.valnotix.NLP3.rules.values.ExprValue;
import com.valnotix.NLP3.rules.values.Expression;
import com.valnotix.NLP3.rules.values.Numeral;
import com.valnotix.NLP3.rules.values.Value;
import com.valnotix.NLP3.rules.values.VariableValue;
import com.valnotix.NLP3.rules.values.functions.FunctionValue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Writer;

public class NumberType extends Type {

	public static final char SIGNATURE	= 'n'	;

	public NumberType(String name) {
		super(name, (short) SIGNATURE);
	}

	@Override
	public int WriteDetails(DataOutputStream stream)	throws IOException {
		return 0;
	}

	@Override
	public Type MakeAlias(String name) {
		return new NumberType(name) ;
	}

	@Override
	public boolean IsValidValue(Value value) {
		// The numeral text must parse with Integer.parseInt: "42" passes, while "4.2" or a value
		// past the int range throws and gives false.
		if(value instanceof Numeral)	{
			try	{
				Integer.parseInt((String) value.GetValue());
				return true	;
			} catch(NumberFormatException nfe)	{
				return false	;
			}
		}
		else if(value instanceof ExprValue)	{
			Expression exp = (Expression) value.GetValue();
			// The expression checks itself against this type, so acceptance depends on its own
			// operands.
			if(exp.ValidateType(this))
				return true;
		} else if(value instanceof VariableValue)
			return true	;
		else if(value instanceof FunctionValue)	{
			FunctionValue fv = (FunctionValue) value;
			Function fn = (Function) fv.GetValue();
			if(fn.Type() instanceof NumberType)
				return true	;
		}
		return false	;
	}

	@Override
	public boolean IsValidOperator(Operator op) {
		if(op instanceof Or)
			return true		;
		return false		;
	}

	public void WriteTypeDetails(Writer writer)	{
		
	}
	
	/**
	 * An unnamed type prints as NUMBER; a type named Age prints as [Age:NUMBER].
	 */
	public String toString()	{
		String typstr = this.name											;
		if(typstr.startsWith(Symbols.unamed))
			typstr = "NUMBER"												;
		else
			typstr = '[' + this.name + ':' + "NUMBER]"						;
		return typstr														;
	}
}
