package com.valnotix.NLP3.rules.functions;

/**
 * A function of kind object, called on the span's value of a feature in a rule body.
 */
public class ObjectFunction extends Function {

	public ObjectFunction(String name, String module) {
		super(name, module, 'o');
	}
}
