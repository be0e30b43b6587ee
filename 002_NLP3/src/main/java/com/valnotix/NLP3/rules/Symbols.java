/*
 * Registry shared by rule reading, NFA construction and lexicon writing. It holds types (seeded
 * with the object type), features and functions by name, nodes and edges by id, and rules by id.
 * Predicates are held both by value and by id. The TreeMaps iterate in name or id order, which
 * fixes the order in which the lexicon writes features, functions, predicates and rules; types
 * come from a HashMap and have no order. AddPredicate deduplicates equal predicates, so callers
 * must use the object it returns.
 */
package com.valnotix.NLP3.rules;

import com.valnotix.NLP3.rules.NFA.Edge;
import com.valnotix.NLP3.rules.NFA.Node;
import com.valnotix.NLP3.rules.functions.Function;
import com.valnotix.NLP3.rules.types.ObjectType;
import com.valnotix.NLP3.rules.types.Type;
import com.valnotix.NLP3.rules.values.Variable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeMap;

public class Symbols {

	public static String unamed = "__unamed__";
	public static String tobject = "object";

	private HashMap<String, Type> types = null;
	private TreeMap<String, Feature> features = null;

	private HashMap<Integer, Node> nodes = null;
	private HashMap<Integer, Edge> edges = null;

	/**
	 * Equal predicates, by the map's ordering, share one entry, so the size counts distinct
	 * predicates; preds_idx maps the other way, in id order.
	 */
	private TreeMap<Predicate, Integer> predicates = null;

	private TreeMap<Integer, Predicate> preds_idx = null;

	private TreeMap<String, Function> functions = null;

	private TreeMap<Integer, Rule> rules = null;

	public Symbols() {
		types = new HashMap<String, Type>();
		types.put(tobject, new ObjectType(tobject));
		features = new TreeMap<String, Feature>();

		nodes = new HashMap<Integer, Node>();
		edges = new HashMap<Integer, Edge>();

		predicates = new TreeMap<Predicate, Integer>();
		preds_idx = new TreeMap<Integer, Predicate>();

		functions = new TreeMap<String, Function>();
		rules = new TreeMap<Integer, Rule>();
	}

	public Feature Feature(String name) {
		return features.get(name);
	}

	public int NumOfFeatures() {
		return features.size();
	}

	public Iterator<Feature> Features() {
		return features.values().iterator();
	}

	public Type Type(String name) {
		return types.get(name);
	}

	public Node Node(Integer nid) {
		return nodes.get(nid);
	}

	public Edge Edge(Integer eid) {
		return edges.get(eid);
	}

	public int NumOfTypes() {
		return types.size();
	}

	/**
	 * A type with the same name is replaced, and the previous one is returned; AddFeature, AddNode
	 * and AddEdge behave the same on a duplicate key.
	 */
	public Type AddType(Type type) {
		return types.put(type.TheName(), type);
	}

	public Iterator<Type> Types() {
		return types.values().iterator();
	}

	public Feature AddFeature(Feature feature) {
		return features.put(feature.TheName(), feature);
	}

	public Node AddNode(Node node) {
		return nodes.put(node.NID(), node);
	}

	public Edge AddEdge(Edge edge) {
		return edges.put(edge.EID(), edge);
	}

	/**
	 * A new predicate gets its id, goes into both maps, and is announced to the feature of each of
	 * its name-values. For a predicate equal to a registered one, the registered object is
	 * returned after receiving the new one's variables; the argument itself is not registered.
	 */
	public Predicate AddPredicate(Predicate predicate) throws Exception {
		Predicate ret = predicate;

		Integer id = null;
		try {
			id = predicates.get(predicate);
		} catch (NoSuchElementException nsex) {
			id = null;
		}
		if (id == null) {
			predicate.PID(0);
			predicates.put(predicate, predicate.PID());
			preds_idx.put(predicate.PID(), predicate);
			Iterator<NameValue> it = predicate.iterator();
			while (it.hasNext()) {
				NameValue nmvl = it.next();
				Feature feat = nmvl.Feature();
				feat.NewPresentation(predicate.PID(), nmvl.Comparator(), nmvl
						.Value());
			}
			return ret;
		}

		// an equal predicate already exists: merge the variables into it
		ret = preds_idx.get(id);
		MergePredicates(ret, predicate);
		return ret;
	}

	public Predicate Predicate(Integer idx) {
		return preds_idx.get(idx);
	}

	public int NumOfPredicates() {
		return predicates.size();
	}

	public Iterator<Predicate> Predicates() {
		return preds_idx.values().iterator();
	}

	public void AddFunction(Function function) {
		functions.put(function.TheName(), function);
	}

	public Function Function(String name) {
		return functions.get(name);
	}

	public int NumOfFunctions() {
		return functions.size();
	}

	public Iterator<Function> Functions() {
		return functions.values().iterator();
	}

	/**
	 * Keyed by the id the Rule gives itself, so a second rule with the same id replaces the first.
	 */
	public Rule NewRule() {
		Rule rule = new Rule();
		rules.put(rule.RID(), rule);
		return rule;
	}

	public int NumOfRules() {
		return rules.size();
	}

	public Iterator<Rule> Rules() {
		return rules.values().iterator();
	}

	public Rule Rule(int ruleid) {
		return rules.get(ruleid);
	}

	/**
	 * Each feature computes its own id; functions are numbered 0, 1, 2 and so on below.
	 */
	public void EvaluateFIDs() {
		Iterator<Feature> it = features.values().iterator();
		while (it.hasNext())
			it.next().EvaluateFID();
		// Functions are written in name order and looked up at run time by that position.
		int fid = 0;
		for (Function function : functions.values())
			function.FID(fid++);
	}

	/**
	 * For each source name-value that has variables, adds them to every destination name-value
	 * with an equal feature; values without variables are skipped.
	 */
	private void MergePredicates(Predicate dest, Predicate src) {
		Iterator<NameValue> sit = src.iterator();
		while (sit.hasNext()) {
			NameValue snmval = sit.next();
			Variable[] svars = snmval.Value().Variables();
			if (svars == null)
				continue;

			Iterator<NameValue> dit = dest.iterator();
			while (dit.hasNext()) {
				NameValue dnmval = dit.next();
				if (dnmval.Feature().equals(snmval.Feature())) {
					for (int i = 0; i < svars.length; i++) {
						dnmval.Value().AddVariable(svars[i]);
					}
				}
			}
		}
	}
}
