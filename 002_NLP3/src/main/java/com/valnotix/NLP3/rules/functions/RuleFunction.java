package com.valnotix.NLP3.rules.functions;

/**
 * A function of kind rule, computed for a rule head from the reduction.
 */
public class RuleFunction extends Function {

	public RuleFunction(String name, String module) {
		super(name, module, 'r');
	}
}
