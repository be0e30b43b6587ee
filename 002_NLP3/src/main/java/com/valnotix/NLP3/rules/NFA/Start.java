/*
 * Entry node for one rule, never reduced, linked from the NFA root.
 */
package com.valnotix.NLP3.rules.NFA;

public class Start extends Node {

	Start(int rule_id) {
		super(rule_id, false);
	}
}
