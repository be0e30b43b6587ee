/*
 * Builds the NFA step by step while rules are read. The constructor registers the root node and
 * creates the NFA around it. StartRule links a fresh Start node from the root by an e-move.
 * Sequence appends a predicate edge to a new node, and SetIteration copies such chains for repeat
 * counts. EndRule(Rule) creates the End node, and EndRule(Node, End) links it by an e-move. New
 * nodes go into Symbols, because NFA later resolves node ids through it.
 */
package com.valnotix.NLP3.rules.NFA;

import com.valnotix.NLP3.rules.Predicate;
import com.valnotix.NLP3.rules.Rule;
import com.valnotix.NLP3.rules.Symbols;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class NfaCreator {

	int inserted_rule_id;

	Symbols symbols;
	Node start;

	NFA nfa;

	boolean reduced_context = false;
	
	public NfaCreator(Symbols symbols, HashMap<String, String> options) {
		inserted_rule_id = 0;
		this.symbols = symbols;
		start = new Node();
		symbols.AddNode(start);
		nfa = new NFA(start, symbols, options);
	}

	public NFA NFA() {
		return nfa;
	}

	public Start StartRule(int ruleid) {
		Node start = nfa.Start();
		Start rule = new Start(ruleid);
		Edge edge = new Edge(rule);
		symbols.AddNode(rule);
		symbols.AddEdge(edge);
		start.AddEdge(edge);
		return rule;
	}

	public End EndRule(Rule rule) {
		End end = new End(rule);
		symbols.AddNode(end);
		return end;
	}
	
	/**
	 * first..last must be a chain of single predicate edges. Bounds are clamped to a minimum of 10
	 * and a finite maximum of 20, and a minimum above the maximum is lowered to it. Then minpass-1
	 * copies are appended, and the rule continues from the returned end. For example, min 2 and
	 * max 3 copies the chain twice; the end of the first copy gets an e-move to the end of the
	 * second, which allows 2 or 3 passes. A minimum of 0 adds an e-move from first past all
	 * passes.
	 */
	public Node SetIteration(Node first, Node last, int minpass, int maxpass) {
		Node extnode = last;
		Node lastpass = first; // where the last pass starts
		if (minpass > 10) {
			System.out.println("Rule: " + first.RID() + ", Line: "
					+ first.Line() + ", Column: " + first.Column());
			System.out.println("  Iteration is out of normal values. Big minimum value <"
					+ minpass + ">");
			minpass = 10;
		}
		if (maxpass != Integer.MAX_VALUE && maxpass > 20) {
			System.out.println("Rule: " + first.RID() + ", Line: "
					+ first.Line() + ", Column: " + first.Column());
			System.out.println("  Iteration is out of normal values. Big maximum value <"
					+ maxpass + ">");
			maxpass = 20;
		}
		if (minpass > maxpass) {
			System.out.println("Rule: " + first.RID() + ", Line: "
					+ first.Line() + ", Column: " + first.Column());
			System.out.println("  Iteration is out of normal values. Minimum value is bigger from maximum value <"
					+ minpass + "," + maxpass + ">");
			minpass = maxpass;
		}
		if (minpass > 1) {
			for (int i = 1; i < minpass; i++) {
				lastpass = extnode;
				extnode = Repeat(first, last, extnode);
			}
		}
		if (maxpass == Integer.MAX_VALUE) {
			// Unbounded: an e-move from the end back to the start of the last pass allows any
			// further passes, one at a time.
			Edge backward = new Edge(lastpass);
			symbols.AddEdge(backward);
			extnode.AddEdge(backward);
		} else if (maxpass > 1 && maxpass > minpass) {
			Vector<Node> internals = new Vector<Node>();
			// The original chain already counts as one pass, so a minimum of 0 still starts
			// copying at 1.
			for (int i = minpass == 0 ? 1 : minpass; i < maxpass; i++) {
				internals.add(extnode);
				extnode = Repeat(first, last, extnode);
			}
			Iterator<Node> it = internals.iterator();
			while (it.hasNext()) {
				Node nd = it.next();
				Edge forward = new Edge(extnode);
				symbols.AddEdge(forward);
				nd.AddEdge(forward);
			}
		}
		if (minpass == 0) {
			Edge forward = new Edge(extnode);
			symbols.AddEdge(forward);
			first.AddEdge(forward);
		}
		return extnode;
	}

	/**
	 * The new node inherits the rule id, and its reduced flag is what the NFA traversals read to
	 * decide whether this predicate is reduced.
	 */
	public Node Sequence(Node previous, Predicate predicate, boolean reduced) {
		Node next = new Node(previous.RID(), reduced);
		Edge edge = new Edge(next, predicate);
		symbols.AddNode(next);
		symbols.AddEdge(edge);
		previous.AddEdge(edge);
		return next;
	}

	public void EndRule(Node last, End end) {
		Edge edge = new Edge(end);
		last.AddEdge(edge);
	}
	
	/**
	 * Follows first edges from first until last, appending a copy of each predicate edge after
	 * pos. Every copy takes last's reduced flag. If first equals last, pos is returned unchanged.
	 * A node with several edges is reported, but only its first edge is copied.
	 */
	private Node Repeat(Node first, Node last, Node pos) {
		if (first == last) {
			System.out.println("Rule: " + first.RID() + ", Line: "
					+ first.Line() + ", Column: " + first.Column());
			System.out.println("  Erroneous repeat task. First node is identical to the last.");
			return pos;
		}
		for (Node nd = first; nd != last; nd = nd.Next()) {
			if (nd.Size() != 1) {
				System.out.println("Rule: " + first.RID() + ", Line: "
						+ first.Line() + ", Column: " + first.Column());
				System.out.println("  Erroneous repeat task. Repeated node has more than one edges.");
			}
			pos = Sequence(pos, nd.First().Label(), last.Reduced());
		}
		return pos;
	}
}
