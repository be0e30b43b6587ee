/*
 * NFA state holding a unique id, the owning rule id, a reduced flag (whether the predicate edge
 * entering it is reduced), a source position for messages, and its outgoing edges in insertion
 * order. First, Next and Size treat the node as a link in a single-edge chain, as
 * NfaCreator.Repeat walks it.
 */
package com.valnotix.NLP3.rules.NFA;

import java.util.Iterator;
import java.util.Vector;

public class Node {

	/**
	 * Shared by Node and its subclasses, and incremented at each construction, so ids follow
	 * creation order.
	 */
	protected static int NEXT_NODE_ID = 0;
	
	boolean reduced = false;
	
	int nid; 	// Node ID
	int rid;	// Rule ID
	
	int line = 0;
	int column = 0;
	
	Vector<Edge> edges = new Vector<Edge>();
	
	Node() {
		this.rid = 0;
		this.nid = NEXT_NODE_ID++;
	}

	Node(int ruleid, boolean reduced) {
		this.rid = ruleid;
		this.nid = NEXT_NODE_ID++;
		this.reduced = reduced;
	}
	
	public int RID() {
		return rid;
	}
	
	public int NID() {
		return nid;
	}

	public void AddEdge(Edge edge) {
		edges.add(edge);
	}

	public void Line(int line) {
		this.line = line;
	}
	
	public void Column(int column) {
		this.column = column;
	}
	
	public int Line() {
		return line;
	}
	
	public int Column() {
		return column;
	}
	
	public boolean Reduced() {
		return reduced;
	}
	
	public Iterator<Edge> edges() {
		return edges.iterator();
	}
	
	/*
	 * These functions assume the set of edges to be connected with a predicate.
	 */
	Edge First() {
		return edges.firstElement();
	}
	
	/**
	 * Vector.firstElement throws NoSuchElementException when the node has no edges.
	 */
	Node Next() {
		return edges.firstElement().To();
	}
	
	int Size() {
		return edges.size();
	}
	
}
