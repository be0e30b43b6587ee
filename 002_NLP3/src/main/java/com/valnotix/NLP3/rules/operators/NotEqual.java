package com.valnotix.NLP3.rules.operators;

/**
 * "!=": the code '!' is the one RFeature drops predicates for when the value is equal.
 */
public class NotEqual extends Comparator {

	public NotEqual() {
		super('!', "!=");
	}
}
