/*
 * Builds runtime rule values from a binary stream: ReadValue reads a two-byte signature, creates
 * the matching RValue subclass and hands the stream to that subclass's ReadValueData.
 * Function-call subclasses call ReadValue again for each argument, so nested values are parsed
 * depth first from one shared stream position. Each value keeps a type id fixed by its constructor
 * and an untyped payload.
 */
package com.valnotix.NLP3.rules.runtime.values;

import com.valnotix.NLP3.rules.runtime.IRuntime;
import com.valnotix.NLP3.rules.runtime.values.functions.RFFeatureCall;
import com.valnotix.NLP3.rules.runtime.values.functions.RFObjectCall;
import com.valnotix.NLP3.rules.runtime.values.functions.RFPredicateCall;
import com.valnotix.NLP3.rules.runtime.values.functions.RFRuleCall;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.InputStream;

public abstract class RValue {
	
	protected int 		tid	;
	protected Object	value;
	
	protected RValue(int t_id, Object value)	{
		this.tid	= t_id	;
		this.value	= value	;
	}
	
	protected RValue(int t_id)	{
		this.tid	= t_id	;
		this.value	= null	;
	}
	
	protected void Value(Object value)	{
		this.value	= value	;
	}
	
	public Object Value()	{
		return value	;
	}
	
	public int Type()	{
		return tid	;	}

	/**
	 * Called by ReadValue right after the signature is consumed, so the stream sits at the
	 * subclass payload; it must read exactly that payload, or every later value is misread.
	 */
	protected abstract void ReadValueData(InputStream stream, IRuntime runtime) throws Exception;

	public static RValue ReadValue(InputStream stream, IRuntime runtime) throws Exception	{
		RValue		value		= null	;
		short		signature	= 0		;
		signature = FileUtils.read_short(stream)	;
		// Each case assigns value before breaking and any other signature throws, so ReadValue
		// never returns null.
		switch(signature)	{
		case ITypeConstants.PRED_FUN_TYPE_ID:	// Predicate Call
			value = new RFPredicateCall()			;
			value.ReadValueData(stream, runtime)	;	break;
		case ITypeConstants.EXPR_TYPE_ID:	// Expression
			value = new RExpression()				;
			value.ReadValueData(stream, runtime)	;	break;
		case ITypeConstants.OBJ_FUN_TYPE_ID:	// Object Call
			value = new RFObjectCall()				;
			value.ReadValueData(stream, runtime)	;	break;
		case ITypeConstants.SYMBOL_TYPE_ID:	// Symbol
			value = new RSymbol()					;
			value.ReadValueData(stream, runtime)	;	break;
		case ITypeConstants.RULE_FUN_TYPE_ID:	// Rule Call
			value = new RFRuleCall()				;
			value.ReadValueData(stream, runtime)	;	break;
		case ITypeConstants.NUMERAL_TYPE_ID:	// Number
			value = new RNumeral()					;
			value.ReadValueData(stream, runtime)	;	break;
		case ITypeConstants.FEAT_FUN_TYPE_ID:	// Feature Call
			value = new RFFeatureCall()				;
			value.ReadValueData(stream, runtime)	;	break;
		case ITypeConstants.SET_TYPE_ID:	// Set
			value = new RSet()						;
			value.ReadValueData(stream, runtime)	;	break;
		case ITypeConstants.TEXT_TYPE_ID:	// Text
			value = new RText()						;
			value.ReadValueData(stream, runtime)	;	break;
		case ITypeConstants.VARIABLE_TYPE_ID:	// Variable
			value = new RVariable()					;
			value.ReadValueData(stream, runtime)	;	break;
		default:
			// The signature is cast to a char for the message, so a bad stream position shows up
			// as a readable character.
			throw new Exception("Unknown value's signature: " + ((char) signature));
		}
		return value	;
	}

}
