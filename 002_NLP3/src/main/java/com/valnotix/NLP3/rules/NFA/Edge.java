/*
 * A directed NFA transition to a target node, labelled by a predicate or unlabelled as an e-move
 * (null label), numbered from a counter shared by every edge.
 */
package com.valnotix.NLP3.rules.NFA;

import com.valnotix.NLP3.rules.Predicate;

public class Edge {

	protected static int NEXT_EDGE_ID = 0;

	private Node to;

	private int eid; // Edge ID
	private Predicate label;

	Edge(Node to, Predicate label) {
		this.to = to;
		this.label = label;
		eid = NEXT_EDGE_ID++;
	}

	Edge(Node to) {
		this.to = to;
		label = null;
		eid = NEXT_EDGE_ID++;
	}

	public Node To() {
		return to;
	}

	public boolean IsE_Move() {
		if (label == null)
			return true;
		return false;
	}

	public Predicate Label() {
		return label;
	}

	public int EID() {
		return eid;
	}
}
