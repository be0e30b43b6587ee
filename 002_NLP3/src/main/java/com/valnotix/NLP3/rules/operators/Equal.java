package com.valnotix.NLP3.rules.operators;

/**
 * "=": the code '=' is the one RFeature keeps predicates for when the value is equal.
 */
public class Equal extends Comparator {

	public Equal() {
		super('=', "=");
	}
}
