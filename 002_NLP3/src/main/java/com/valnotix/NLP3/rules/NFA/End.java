/*
 * A final NFA node that carries the rule it completes and takes that rule's id.
 */
package com.valnotix.NLP3.rules.NFA;

import com.valnotix.NLP3.rules.Rule;

public class End extends Node {

	Rule rule;

	End(Rule rule) {
		super(rule.RID(), false);
		this.rule = rule;
	}

	public Rule Rule() {
		return rule;
	}
}
