package com.valnotix.NLP3.rules.NFA;

import java.util.Set;
import java.util.TreeSet;

/**
 * Sorted set of NFA node ids that act as one DFA state.
 */
public class DfaNode {

	TreeSet<Integer> nodes; // nodes set that merged together

	DfaNode(Set<Integer> initial_nodes) {
	}
}
