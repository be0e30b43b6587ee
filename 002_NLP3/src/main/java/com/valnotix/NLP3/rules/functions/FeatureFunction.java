package com.valnotix.NLP3.rules.functions;

/**
 * A function of kind feature, computed for a rule head from variables.
 */
public class FeatureFunction extends Function {

	public FeatureFunction(String name, String module) {
		super(name, module, 'f');
	}
}
