/*
 * Compiles the shipped test2 grammar once for the class with MainParserTest.compile and loads the
 * resulting rules dictionary into RulesDic. It loads it both from a lexicon entry, the way
 * RulesAnalyzer reads it, and straight from the file. The tests check header values, features and
 * functions, rule lookup by sequences of predicate ids, the span a reduction covers, and which
 * predicates a span's properties match. Two more grammars are compiled in their own new folders to
 * cover user modules and a set type of one member.
 */
package com.valnotix.NLP3.rules.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.NLPTools.LexiconDoc;
import com.valnotix.NLP3.TestSupport;
import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analyzer.grammateer.PredicateFunctions;
import com.valnotix.NLP3.corpus.analyzer.grammateer.RPSet;
import com.valnotix.NLP3.corpus.wrapper.WLexiconDoc;
import com.valnotix.NLP3.correction.Alternatives;
import com.valnotix.NLP3.rules.parser.MainParserTest;
import com.valnotix.NLP3.rules.runtime.values.RSet;
import com.valnotix.NLP3.rules.runtime.values.RText;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RulesDicTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/** rules.dic compiled from the shipped test2.gr */
	static File dic;

	/** The module heads of np.gr, which the project has no class for; SetMethod looks only at the signatures. */
	public static class Functions {
		public static RSet Head(RSet cases) {
			return cases;
		}

		public static RText Span(RReduction reduction) {
			return null;
		}
	}

	/**
	 * Maps a module name used in a grammar to the name of the class that holds its static methods;
	 * RulesDic takes this map as its environment.
	 */
	static Map<String, Object> env(String module, Class<?> functions) {
		Map<String, Object> env = new HashMap<String, Object>();
		env.put(module, functions.getName());
		return env;
	}

	@BeforeClass
	public static void compileTest2() throws Exception {
		dic = new File(tmp.getRoot(), "rules.dic");
		// The compile runs in the class's shared folder, so its out.txt and err.txt sit next to
		// rules.dic.
		String[] run = MainParserTest.compile(tmp.getRoot(), "--grammar", MainParserTest.GRAMMAR.getPath(), "--dictionary", dic.getPath());
		assertEquals(run[2], "0", run[0]);
	}

	@Test
	public void buildsTheRulesLexiconThatRulesAnalyzerLoads() throws Exception {
		File dir = tmp.getRoot();
		String lex = new File(dir, "rules.lex").getPath();
		TestSupport.run(LexiconDoc.class, "-c", lex, TestSupport.write(dir, "License.txt", "Κανόνες\n").getPath());
		TestSupport.run(LexiconDoc.class, "-a", lex, TestSupport.locale(dir).getPath(), "-l", "1", "1", "1032");
		// In the listing, -r adds the dictionary as type 7 with flags 0, id 1 and version 1, and
		// the stored length matches the file's length.
		TestSupport.run(LexiconDoc.class, "-a", lex, dic.getPath(), "-r", "0", "1", "1");
		String out = TestSupport.run(LexiconDoc.class, "-t", lex);
		assertTrue(out, out.contains("Number of entries: 2"));
		assertTrue(out, out.contains("  type: 7\n  flags: 0x0\n  id: 1\n  version: 1\n  length: " + dic.length()));

		// as RulesAnalyzer reads it
		WLexiconDoc doc = new WLexiconDoc(lex);
		assertEquals(7, doc.getType(1));
		RulesDic rules = new RulesDic(env("grammateer", PredicateFunctions.class));
		rules.LoadData(doc.getStream(1));

		assertEquals("test2", rules.Name());
		assertEquals(16, rules.MaxRuleDepth());
		// Each count is one more than the grammar's 4 predicates and 2 rules, because ids start at
		// 1; rules[2] is the second rule.
		assertEquals(4 + 1, rules.NumOfPredicates());
		assertEquals(2 + 1, rules.NumOfRules());
		// Feature ids follow this alphabetical order, so GetFeature(fid) returns them in that
		// order.
		String[] features = { "GNC", "LEMMA", "MORPHO", "ORTHO", "PHRASE" };
		assertEquals(features.length, rules.features.length);
		for (int fid = 0; fid < features.length; fid++)
			assertEquals(features[fid], rules.GetFeature(fid).name);
		RFunction agreement = rules.functions[0];
		assertEquals("GNC_Agreement", agreement.name);
		assertEquals('p', agreement.signature);
		assertEquals(2, agreement.args.length);
		// The signature letter and a resolved Method show that GNC_Agreement was bound in the
		// class given for the grammateer module.
		assertNotNull(agreement.Method());
		assertEquals("NP without article after με", rules.rules[2].comment);
	}

	@Test
	public void findsARuleForMatchingPredicateSetsOnly() throws Exception {
		RulesDic rules = new RulesDic(env("grammateer", PredicateFunctions.class), dic.getPath());
		// pids: 1 article, 2 adjective, 3 noun, 4 LEMMA = "με"
		assertEquals(0x00010003, find(rules, 1, 2, 3));
		assertEquals(0x00010002, find(rules, 1, 3));
		assertEquals(0x00020102, find(rules, 4, 2, 3));
		// A noun then an article has no rule, nor does με followed only by a noun.
		assertEquals(0, find(rules, 3, 1));
		assertEquals(0, find(rules, 4, 3));

		// the new span covers the reduced part only: "με μεγάλη χαρά" gives "μεγάλη χαρά"
		TextSpan[] words = { new TextSpan(0, 2), new TextSpan(3, 6), new TextSpan(10, 4) };
		// Words 1 and 2 of the three are reduced, so the span runs from 3 to the end of the third
		// word at 10 + 4 = 14, a length of 11.
		TextSpan np = new RReduction(2, words, null, 3, 1, 2).rspan;
		assertEquals(3, np.Position());
		assertEquals(11, np.Length());
	}

	/** The record of the first rule found over one predicate set per pid, as RulesAnalyzer searches. */
	static int find(RulesDic rules, int... pids) throws Exception {
		Vector<RPSet> sets = new Vector<RPSet>();
		for (int pid : pids) {
			// Each set has room for every pid but holds just one, so each position matches exactly
			// one predicate.
			RPSet set = new RPSet(new TextSpan(), rules.NumOfPredicates());
			set.Set(pid);
			sets.add(set);
		}
		Alternatives alts = new Alternatives(4096);
		// FindRules writes each matching pid sequence into alts as a string of chars; when it
		// finds none, the result here is 0.
		if (rules.FindRules(sets, 0, sets.size(), alts) == 0)
			return 0;
		// The buffer holds the deepest rule plus its terminator.
		char[] alt = alts.Get(0, new char[rules.MaxRuleDepth() + 1]);
		int[] records = new int[8];
		assertEquals(1, rules.GetRecords(alt, pids.length, records));
		// The top bit is masked off, so only the rule number and reduced part are compared.
		return records[0] & 0x7fffffff;
	}

	@Test
	public void loadsAndMatchesAnOrdinaryGrammar() throws Exception {
		File dir = tmp.newFolder();
		File grammar = TestSupport.write(dir, "np.gr", "options:\n    grammar = \"np\";\n    maxdepth = \"24\";\n"
				+ "types:\n    pos is value of (art, adj, noun, verb);\n    tag is pos;\n    cases is set of (nom, gen, acc);\n"
				+ "features:\n    CAT is tag;\n    CASES is cases;\n    NP as final is text;\n"
				+ "functions:\n    Head in module heads of file \"heads.jar\" is feature of (cases) as cases;\n"
				+ "    Span in module heads of file internal is rule of () as text;\n"
				+ "rules:\n/* art adj* cases */\n"
				+ "[NP = Span(), CASES = Head($C)] => \\ [CAT = art], [CAT = adj]*, [CASES = $C: [nom, acc]] / ;\n"
				+ "/* adj+ noun after a verb */\n"
				+ "[NP = \"x\"] => [CAT = (verb)] \\ [CAT = adj]+, [CAT = noun] / ;\n");
		File np = new File(dir, "np.dic");
		String[] run = MainParserTest.compile(dir, "--grammar", grammar.getPath(), "--dictionary", np.getPath());
		assertEquals(run[2], "0", run[0]);
		RulesDic rules = new RulesDic(env("heads", Functions.class), np.getPath());
		// Functions keep their declaration order, so Head is 0 and Span is 1. A named file is kept
		// with its quotes, and internal is stored as an empty string.
		assertEquals("Span", rules.functions[1].name);
		assertEquals(1, rules.functions[1].FID);
		assertEquals("\"heads.jar\"", rules.functions[0].file);
		assertEquals("", rules.functions[1].file);
		// Rule 1 binds one variable, $C.
		assertEquals(1, rules.rules[1].variables.length);
		assertEquals("adj+ noun after a verb", rules.rules[2].comment);

		// pids: 1 art, 2 adj, 3 cases, 4 verb, 5 noun; one record each, the reduced part right
		int[] records = new int[200];
		// The sequence ends with a 0 char that the length argument leaves out. Three adjectives
		// show that adj* takes any number and that the record still covers all 5 positions.
		assertEquals(1, rules.GetRecords(new char[] { 1, 2, 2, 2, 3, 0 }, 5, records));
		assertEquals(0x00010005, records[0] & 0x7fffffff);
		assertEquals(1, rules.GetRecords(new char[] { 4, 2, 2, 5, 0 }, 4, records));
		assertEquals(0x00020103, records[0] & 0x7fffffff);

		// a set feature keeps its predicate only for an equal set
		RSet preds = new RSet(rules.NumOfPredicates());
		TextSpan span = new TextSpan();
		span.PutProperty("CASES", new RSet(3, 0, 2));
		rules.ComputeMatchedPredicates(span, preds);
		assertEquals("3", preds.toString());
		span.PutProperty("CASES", new RSet(3, 1));
		rules.ComputeMatchedPredicates(span, preds);
		// The empty result after a match shows that each call rewrites preds and does not add to
		// what it held.
		assertEquals("", preds.toString());
	}

	@Test
	public void loadsASetTypeOfOneMember() throws Exception {
		File dir = tmp.newFolder();
		File grammar = TestSupport.write(dir, "one.gr", "options:\n    grammar = \"one\";\n"
				+ "types:\n    only is set of (x);\nfeatures:\n    ONE is only;\nrules:\n"
				+ "[ONE = [x]] => \\ [ONE = [x]] / ;\n");
		File one = new File(dir, "one.dic");
		String[] run = MainParserTest.compile(dir, "--grammar", grammar.getPath(), "--dictionary", one.getPath());
		assertEquals(run[2], "0", run[0]);
		// This grammar declares no functions, so the environment map is empty.
		RulesDic rules = new RulesDic(new HashMap<String, Object>(), one.getPath());

		RSet preds = new RSet(rules.NumOfPredicates());
		TextSpan span = new TextSpan();
		// A set type with one member must still be read and matched: the set holding member 0
		// satisfies predicate 1.
		span.PutProperty("ONE", new RSet(1, 0));
		rules.ComputeMatchedPredicates(span, preds);
		assertEquals("1", preds.toString());
	}
}
