/*
 * Holds the rule automaton: a root node whose edges lead to each rule's start node, plus the
 * shared Symbols table used to resolve node and predicate ids. ReportAmbiquities walks e-closures
 * from the root and reports any closure that leaves by two predicate edges with the same predicate
 * id. PrintExpandedClauses and CreateRulesLexicon both read the "maxdepth" option into max_depth
 * first, because their recursive helpers stop on it. The helpers enumerate every path from a rule
 * start to its End, collecting a Reduction of predicate ids. One prints each path; the other keys
 * a trie with it and writes the trie and symbol tables to a file.
 */
package com.valnotix.NLP3.rules.NFA;

import com.valnotix.NLP3.dictionary.trie.INodeValue;
import com.valnotix.NLP3.dictionary.trie.TRIE;
import com.valnotix.NLP3.rules.Feature;
import com.valnotix.NLP3.rules.Predicate;
import com.valnotix.NLP3.rules.Reduction;
import com.valnotix.NLP3.rules.Rule;
import com.valnotix.NLP3.rules.Symbols;
import com.valnotix.NLP3.rules.functions.Function;
import com.valnotix.NLP3.rules.types.Type;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

public class NFA {

	HashMap<String, String> options;
	Symbols symbols;
	Node start;
	int max_depth = 0;

	public NFA(Node start, Symbols symbols, HashMap<String, String> options) {
		this.start = start;
		this.symbols = symbols;
		this.options = options;
	}

	public Node Start() {
		return start;
	}

	public Symbols Symbols() {
		return symbols;
	}

	/**
	 * One root edge is added per StartRule call, so this counts started rules.
	 */
	public int NumOfRules() {
		return start.edges.size();
	}

	public void DoSynchronizationTasks() {
		symbols.EvaluateFIDs();
	}

	/**
	 * Breadth-style walk over closure sets: the smallest unchecked id is expanded to its closure,
	 * checked, and the predicate-edge targets of that closure not yet checked become new roots.
	 * Closure members are also marked checked, so they are never expanded again as roots. The loop
	 * ends because each pass moves one id into checked_nodes.
	 */
	public void ReportAmbiquities() {
		TreeSet<Integer> checked_nodes = new TreeSet<Integer>();
		TreeSet<Integer> unchecked_nodes = new TreeSet<Integer>();

		unchecked_nodes.add(start.NID());
		while (unchecked_nodes.size() != 0) {
			Integer nid = unchecked_nodes.first();
			// create a DFA node
			TreeSet<Integer> dfa_node = DfaNode(nid);
			// check
			CheckNodeForMultiplePaths(dfa_node);
			// update checked_nodes
			checked_nodes.add(nid);
			checked_nodes.addAll(dfa_node);
			// update unchecked_nodes
			unchecked_nodes.remove(nid);
			dfa_node = Next(dfa_node);
			dfa_node.removeAll(checked_nodes);
			unchecked_nodes.addAll(dfa_node);
		}
	}

	public void PrintExpandedClauses() {
		// A missing or empty option falls back to 128; a non-numeric value makes parseInt throw
		// NumberFormatException.
		String strdepth = options.get("maxdepth");
		if (strdepth == null || strdepth.length() == 0)
			strdepth = "128";
		max_depth = Integer.parseInt(strdepth);
		if (max_depth < 1) {
			System.out.println("Illegal max_depth size. Must be greater than 1;");
			return;
		}
		Iterator<Edge> it = start.edges();
		while (it.hasNext()) {
			Node node = it.next().To();
			Reduction reduction = new Reduction();
			PrintClause(node, reduction, 1, new HashSet<Node>());
		}
	}

	/**
	 * Depth-first over all paths; depth counts nodes from the rule start, which is at depth 1. A
	 * non-End node reached at depth max_depth is dropped silently, but an End node is printed at
	 * any depth. For example, with max_depth 3 the path Start, node, End is printed, while Start,
	 * node, node is cut off. emoves holds the nodes passed by e-moves since the last predicate
	 * edge.
	 */
	private void PrintClause(Node here, Reduction reduction, int depth, HashSet<Node> emoves) {
		if ((depth < max_depth) && !(here instanceof End)) {
			// Copied so that sibling branches do not see each other's visited nodes.
			HashSet<Node> eloop = new HashSet<Node>(emoves);
			eloop.add(here);
			Iterator<Edge> it = here.edges();
			while (it.hasNext()) {
				Edge next = it.next();
				// An e-move back to a node passed since the last predicate is a loop that adds
				// nothing; it is not followed.
				if (next.IsE_Move() && eloop.contains(next.To()))
					continue;
				Reduction next_reduction = new Reduction(reduction);
				// Only a predicate edge tells whether its predicate is reduced; an e-move keeps
				// the state, as an iteration's edges reach back before a context marker.
				if (next.Label() != null) {
					if (next.To().Reduced())
						next_reduction.StartReduction();
					else
						next_reduction.StopReduction();
					next_reduction.AddPredicate(next.Label().PID());
				}
				// After a predicate edge the set restarts empty, so the same node may be entered
				// again once something has been consumed.
				PrintClause(next.To(), next_reduction, depth + 1,
						next.IsE_Move() ? eloop : new HashSet<Node>());
			}
		} else if (here instanceof End) {
			// print rule
			System.out.print(((End) here).Rule().Head().toString());
			System.out.print("{" + here.RID() + "}");
			System.out.print(" => ");
			// print reduction
			int offset = reduction.Offset();
			int length = reduction.Length();
			int pos = 0;
			Iterator<Integer> it = reduction.predicates();
			while (it.hasNext()) {
				Integer pid = it.next();
				Predicate predicate = symbols.Predicate(pid);
				if (pos == offset)
					System.out.print(" \\ ");
				// An id unknown to Symbols abandons this path after printing a marker.
				if (predicate == null) {
					System.out.println("!!!");
					System.out.println("Predicate with ID: " + pid
							+ " does not exist.");
					System.out.println("!!!");
					return;
				}
				System.out.print(predicate.toString());
				if (it.hasNext())
					System.out.print(", ");
				++pos;
				if (pos > offset && (pos - offset) == length)
					System.out.print(" / ");
			}
			// A path with no reduced predicate gets a note instead of the line end.
			if (length == 0) {
				System.out.println("  <<Invalid rule with zero number of reduced predicates.>>");
				return;
			} else
				System.out.println();
		}
	}

	/**
	 * Layout, counts as shorts: trie, predicate count, max_depth, grammar length and chars, then
	 * types, features, functions, predicates and rules, each after its count. Readers must follow
	 * this order; counts above 65535 keep only their low 16 bits. A failure reaches the caller,
	 * and the file is closed either way.
	 */
	public void CreateRulesLexicon(String lexfile) throws Exception {
		// Every rule path is added to this in-memory trie before anything is written, so a failing
		// rule leaves no file.
		TRIE trie = new TRIE();
		String strdepth = options.get("maxdepth");
		if (strdepth == null || strdepth.length() == 0)
			strdepth = "128";
		max_depth = Integer.parseInt(strdepth);
		if (max_depth < 1) {
			System.out.println("Illegal max_depth size. Must be greater than 1;");
			throw new Exception("Illegal max_depth size: " + max_depth);
		}
		// Stays null until the file is opened, so finally closes it only if it was opened.
		DataOutputStream trie_stream = null;
		try {
			System.out.println("Creating Rules-TRIE in memory.");
			Iterator<Edge> it = start.edges();
			while (it.hasNext()) {
				Node node = it.next().To();
				Reduction reduction = new Reduction();
				CollectClause(trie, node, reduction, 1, new HashSet<Node>());
			}
			System.out.println("Pruning Rules-TRIE.");
			trie.prune_trie(trie.Root());
			System.out.println("Storing Rules-TRIE.");
			trie_stream = new DataOutputStream(
					new FileOutputStream(lexfile));
			trie.store_trie(trie_stream);
			trie_stream.writeShort(symbols.NumOfPredicates());
			trie_stream.writeShort(max_depth);
			// The grammar option is required; without it the exception reaches the caller and the
			// rest of the file is not written.
			String grammar = options.get("grammar");
			trie_stream.writeShort(grammar.length());
			for (int i = 0; i < grammar.length(); i++)
				trie_stream.writeShort(grammar.charAt(i));
			trie_stream.writeShort(symbols.NumOfTypes());
			// Types sit in an unordered HashMap, so they are placed by TID to be written in id
			// order; TIDs must be exactly 0..n-1, or indexing fails or a null slot is hit.
			Type[] types = new Type[symbols.NumOfTypes()];
			Iterator<Type> it1 = symbols.Types();
			while (it1.hasNext()) {
				Type tp = it1.next();
				types[tp.TID()] = tp;
			}
			for (int i = 0; i < types.length; i++) {
				types[i].write(trie_stream);
			}
			types = null;
			trie_stream.writeShort(symbols.NumOfFeatures());
			Iterator<Feature> it2 = symbols.Features();
			while (it2.hasNext()) {
				Feature feat = it2.next();
				feat.write(trie_stream);
			}
			trie_stream.writeShort(symbols.NumOfFunctions());
			Iterator<Function> it3 = symbols.Functions();
			while (it3.hasNext()) {
				Function func = it3.next();
				func.write(trie_stream);
			}
			trie_stream.writeShort(symbols.NumOfPredicates());
			Iterator<Predicate> it4 = symbols.Predicates();
			while (it4.hasNext()) {
				Predicate predicate = it4.next();
				predicate.write(trie_stream);
			}
			trie_stream.writeShort(symbols.NumOfRules());
			Iterator<Rule> it5 = symbols.Rules();
			while (it5.hasNext()) {
				Rule rule = it5.next();
				rule.write(trie_stream);
			}
			trie_stream.close();
		} catch (Exception ex) {
			System.out.println(ex);
			ex.printStackTrace();
			throw ex;
		} finally {
			if (trie_stream != null)
				trie_stream.close();
		}
	}

	/**
	 * Same traversal and depth, loop and reduction rules as PrintClause, but each complete path
	 * becomes a trie key. A path with zero reduced predicates is skipped with a message. A rule id
	 * unknown to Symbols aborts the whole lexicon.
	 */
	private void CollectClause(TRIE trie, Node here, Reduction reduction,
			int depth, HashSet<Node> emoves) throws Exception {
		if ((depth < max_depth) && !(here instanceof End)) {
			HashSet<Node> eloop = new HashSet<Node>(emoves);
			eloop.add(here);
			Iterator<Edge> it = here.edges();
			while (it.hasNext()) {
				Edge next = it.next();
				// An e-move back to a node passed since the last predicate is a loop that adds
				// nothing; it is not followed.
				if (next.IsE_Move() && eloop.contains(next.To()))
					continue;
				Reduction next_reduction = new Reduction(reduction);
				// Only a predicate edge tells whether its predicate is reduced; an e-move keeps
				// the state, as an iteration's edges reach back before a context marker.
				if (next.Label() != null) {
					if (next.To().Reduced())
						next_reduction.StartReduction();
					else
						next_reduction.StopReduction();
					next_reduction.AddPredicate(next.Label().PID());
				}
				CollectClause(trie, next.To(), next_reduction, depth + 1,
						next.IsE_Move() ? eloop : new HashSet<Node>());
			}
		} else if (here instanceof End) {
			if (reduction.Length() == 0) {
				System.out.println("Problematic reduction for rule: "
						+ here.RID() + " Defined in line: " + here.Line()
						+ " with zero number of reduced predicates.");
				System.out.println("    Ignoring the problematic reduction.");
				return;
			}
			End end = (End) here;
			Rule rule = symbols.Rule(end.RID());
			if (rule == null) {
				throw new Exception("SEVERE ERROR: Cannot find rule with id: "
						+ end.RID());
			}
			// The trie key is the ordered predicate id list, and the value says which rule matched
			// and which slice of the key it reduces.
			NodeValue value = new NodeValue(end.RID(), reduction.Offset(),
					reduction.Length());
			char[] key = reduction.toCharArray();
			trie.AddKeyValue(key, value);
		}
	}

	/**
	 * Computes the e-closure of nid by following only e-moves, smallest id first, with pnds
	 * stopping revisits. It returns only the closure members that have at least one predicate
	 * edge, since only those can consume input. For example, if 5 e-moves to 6, and only 6 has a
	 * predicate edge, the result is {6}. End nodes have no edges, so they never appear.
	 */
	private TreeSet<Integer> DfaNode(Integer nid) {
		TreeSet<Integer> dfa_node = new TreeSet<Integer>();
		TreeSet<Integer> tbp = new TreeSet<Integer>(); // to be processed
		TreeSet<Integer> pnds = new TreeSet<Integer>(); // processed nodes
		tbp.add(nid);
		while (tbp.size() != 0) {
			Integer fnid = tbp.first();
			Node node = symbols.Node(fnid);
			Iterator<Edge> it = node.edges();
			while (it.hasNext()) {
				Edge edge = it.next();
				if (!edge.IsE_Move()) {
					dfa_node.add(fnid);
					continue;
				}
				// tbp is a set, so queuing an id twice has no effect.
				if (!pnds.contains(edge.To().NID()))
					tbp.add(edge.To().NID());
			}
			pnds.add(fnid);
			tbp.remove(fnid);
		}
		return dfa_node;
	}

	/**
	 * Collects the targets of all predicate edges leaving the set; the caller closes each target
	 * again with DfaNode.
	 */
	private TreeSet<Integer> Next(TreeSet<Integer> nodes) {
		TreeSet<Integer> next = new TreeSet<Integer>();
		Iterator<Integer> it = nodes.iterator();
		while (it.hasNext()) {
			Node node = symbols.Node(it.next());
			Iterator<Edge> eit = node.edges();
			while (eit.hasNext()) {
				Edge edge = eit.next();
				if (!edge.IsE_Move())
					next.add(edge.To().NID());
			}
		}
		return next;
	}

	/**
	 * Predicate ids are pooled across every node of the closure, so a clash between two different
	 * nodes is reported, at the location of the node where the second edge is found.
	 */
	private void CheckNodeForMultiplePaths(TreeSet<Integer> dfa_node) {
		TreeSet<Integer> predicates = new TreeSet<Integer>();
		Iterator<Integer> it = dfa_node.iterator();
		while (it.hasNext()) {
			Node node = symbols.Node(it.next());
			if (node == null)
				System.out.println("Illegal state. Cannot find node.");
			Iterator<Edge> eit = node.edges();
			while (eit.hasNext()) {
				Edge edge = eit.next();
				if (!edge.IsE_Move()) {
					int pid = edge.Label().PID();
					if (predicates.contains(pid)) {
						System.out.println("Rule: " + node.RID() + ", Line: "
								+ node.Line() + ", Column: " + node.Column());
						System.out.println("  Ambiquity: Two paths for the same predicate. Elliminate one path.");
					} else
						predicates.add(pid);
				}
			}
		}
	}

	/**
	 * Trie value naming the matched rule and the reduced slice (offset, length) of its predicate
	 * key.
	 */
	static class NodeValue implements INodeValue {
		int rid;
		int offset;
		int length;

		NodeValue(int rid, int offset, int length) {
			this.rid = rid;
			this.offset = offset;
			this.length = length;
		}

		// packs rule id, offset and length into one int; the sign bit marks the last entry
		public int write(DataOutputStream stream, boolean lastEntry)
				throws IOException {
			// The rule id takes the upper half, and offset and length take one byte each; with no
			// masking, offset and length must fit 0..255 and the rule id below 32768. Example: rid
			// 3, offset 1, length 2 gives 0x00030102, or 0x80030102 as a last entry. The return
			// value is the number of bytes written.
			int value = lastEntry ? Integer.MIN_VALUE : 0x00000000;
			value |= (rid << 16 | offset << 8 | length);
			stream.writeInt(value);
			return 4;
		}
	}
}
