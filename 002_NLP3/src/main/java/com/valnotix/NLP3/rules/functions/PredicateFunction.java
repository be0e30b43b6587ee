package com.valnotix.NLP3.rules.functions;

/**
 * A function of kind predicate, called on a span of a rule body; a result is put on the span.
 */
public class PredicateFunction extends Function {

	public PredicateFunction(String name, String module) {
		super(name, module, 'p');
	}
}
