package com.valnotix.NLP3.rules.operators;

/**
 * "|" between the alternatives of an expression such as ( a | b ).
 */
public class Or extends Operator {

	public Or() {
		super('|', "|");
	}
}
