package com.valnotix.NLP3.rules.operators;

/**
 * The operator between a feature and its value in a predicate. Comparators order by code.
 */
public abstract class Comparator extends Operator implements Comparable<Comparator> {

	protected Comparator(char signature, String spelling) {
		super(signature, spelling);
	}

	public int compareTo(Comparator comp) {
		return Signature() - comp.Signature();
	}
}
