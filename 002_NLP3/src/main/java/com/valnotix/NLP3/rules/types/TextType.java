/*
 * Describes the text type of rule values and decides which parsed values and operators fit it. Any
 * Text value is accepted without checking its content, as is any variable, an expression that
 * validates against this type, or a function whose declared type is TextType. Or is the only
 * operator accepted. No details follow the name when written.
 */
package com.valnotix.NLP3.rules.types;

import com.valnotix.NLP3.rules.Symbols;
import com.valnotix.NLP3.rules.functions.Function;
import com.valnotix.NLP3.rules.operators.Operator;
import com.valnotix.NLP3.rules.operators.Or;
import com.valnotix.NLP3.rules.values.ExprValue;
import com.valnotix.NLP3.rules.values.Expression;
import com.valnotix.NLP3.rules.values.Text;
import com.valnotix.NLP3.rules.values.Value;
import com.valnotix.NLP3.rules.values.VariableValue;
import com.valnotix.NLP3.rules.values.functions.FunctionValue;

import java.io.DataOutputStream;
import java.io.IOException;

public class TextType extends Type	{

	public static final char SIGNATURE	= 't'	;

	public TextType(String name) {
		super(name, (short) SIGNATURE);
	}

	@Override
	public int WriteDetails(DataOutputStream stream)	throws IOException {
		return 0;
	}

	@Override
	public Type MakeAlias(String name) {
		return new TextType(name);
	}

	@Override
	public boolean IsValidValue(Value value) {
		// Text is accepted as is, unlike NumberType, which parses its numerals.
		if(value instanceof Text)
			return true					;
		else if(value instanceof ExprValue)	{
			Expression exp = (Expression) value.GetValue();
			if(exp.ValidateType(this))
				return true;
		} else if(value instanceof VariableValue)
			return true	;
		else if(value instanceof FunctionValue)	{
			FunctionValue fv = (FunctionValue) value;
			Function fn = (Function) fv.GetValue();
			if(fn.Type() instanceof TextType)
				return true	;
		}
		return false;
	}

	@Override
	public boolean IsValidOperator(Operator op) {
		if(op instanceof Or)
			return true;
		return false;
	}
	
	/**
	 * An unnamed type prints as TEXT; a type named Word prints as [Word:TEXT].
	 */
	public String toString()	{
		String typstr = this.name												;
		if(typstr.startsWith(Symbols.unamed))
			typstr = "TEXT"														;
		else
			typstr = '[' + this.name + ':' + "TEXT]"							;
		return typstr															;
	}

}
