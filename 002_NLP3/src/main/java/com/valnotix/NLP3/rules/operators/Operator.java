package com.valnotix.NLP3.rules.operators;

/**
 * An operator of the grammar: its code as written to the rules dictionary, and its spelling.
 */
public abstract class Operator {

	protected final short signature;
	protected final String spelling;

	protected Operator(char signature, String spelling) {
		this.signature = (short) signature;
		this.spelling = spelling;
	}

	public short Signature() {
		return signature;
	}

	@Override
	public String toString() {
		return spelling;
	}
}
