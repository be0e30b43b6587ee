/*
 * Runs the MainParser grammar compiler in child JVMs and checks its exit status, stdout and
 * stderr. The shipped grammar compiles with --expand, printing its expanded rules. Bad grammars
 * fail with file:line:column messages, report later errors after the first and leave no dictionary
 * file. Unbounded iteration expands past its minimum, and a grammar without the grammar option
 * fails. RulesDicTest uses compile and GRAMMAR to build its dictionaries.
 */
package com.valnotix.NLP3.rules.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.TestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainParserTest {

	/** The grammar that ships in the analyzer folder. */
	public static final File GRAMMAR = new File("src/main/analyzer/rules/test2.gr");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs MainParser in a JVM of its own, as the .jcm runner's child does: the compiler draws its
	 * ids from static counters, so one JVM compiles one grammar. Returns the exit status, stdout
	 * and stderr.
	 */
	public static String[] compile(File dir, String... args) throws Exception {
		// The child uses the same java binary and classpath as the test, so it runs the same
		// compiled classes.
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), MainParser.class.getName()));
		cmd.addAll(Arrays.asList(args));
		File out = new File(dir, "out.txt"), err = new File(dir, "err.txt");
		// Output goes to fixed file names in dir, so each call in the same folder overwrites the
		// previous run's out.txt and err.txt; waitFor returns the child's exit status.
		int status = new ProcessBuilder(cmd).redirectOutput(out).redirectError(err).start().waitFor();
		return new String[] { String.valueOf(status), TestSupport.read(out), TestSupport.read(err) };
	}

	@Test
	public void compilesTheShippedGrammar() throws Exception {
		File dic = new File(tmp.getRoot(), "rules.dic");
		String[] run = compile(tmp.getRoot(), "--grammar", GRAMMAR.getPath(), "--dictionary", dic.getPath(), "--expand");

		// stderr is the failure message, so a failed compile shows why it failed.
		assertEquals(run[2], "0", run[0]);
		assertEquals("", run[2]);
		// np is the right-hand side of the article, adjective and noun phrase. The checks find it
		// whole in rule 1, without the adjective in rule 1's other expansion, and from the
		// adjective on after LEMMA με in rule 2.
		String np = "<1>[GNC=GNC_Agreement(1,[art])], <2>[GNC=GNC_Agreement(1,[adj])], <3>[GNC=GNC_Agreement(1,[noun])] / ";
		assertTrue(run[1], run[1].contains("[GNC=$(0,1)$, PHRASE=NP]{1} =>  \\ " + np));
		assertTrue(run[1], run[1].contains("{1} =>  \\ " + np.replace("<2>[GNC=GNC_Agreement(1,[adj])], ", "")));
		assertTrue(run[1], run[1].contains("{2} => <4>[LEMMA=\"με\"],  \\ " + np.substring(np.indexOf("<2>"))));
		assertTrue(run[1], run[1].contains("Storing Rules-TRIE."));
		assertTrue(dic.length() > 0);
	}

	@Test
	public void reportsErrorsWithFileAndLineAndFails() throws Exception {
		File bad = TestSupport.write(tmp.getRoot(), "bad.gr", "options:\n    grammar = \"bad\";\n"
				+ "features:\n    CAT is value of (art, noun);\n    GNC is object;\nrules:\n"
				+ "[CAT = art] => \\ [GNC = Agree(1)] / ;\n"
				+ "[CAT = noun] => \\ [CAT = art] [CAT = noun] / ;\n"
				+ "[CAT = noun] => \\ [CAT = art] / # ;\n");
		File dic = new File(tmp.getRoot(), "bad.dic");
		String[] run = compile(tmp.getRoot(), "--grammar", bad.getPath(), "--dictionary", dic.getPath());

		// A grammar with errors must fail the run and must not write the dictionary.
		assertFalse(run[0].equals("0"));
		assertTrue(run[2], run[2].contains(bad.getPath() + ":7:25: Agree is not a function"));
		assertTrue(run[2], run[2].contains(bad.getPath() + ":8:"));
		assertTrue(run[2], run[2].contains(bad.getPath() + ": error: line 9:"));
		assertFalse(run[2], run[2].contains("NullPointerException"));
		assertFalse(dic.exists());
	}

	@Test
	public void reportsUnknownFeaturesAndTypesAndGoesOn() throws Exception {
		File bad = TestSupport.write(tmp.getRoot(), "bad.gr", "options:\n    grammar = \"bad\";\n"
				+ "features:\n    CAT is value of (art, noun);\n    CASE is gcase;\nrules:\n"
				+ "[CAT = art] => \\ [FOO = x, CAT = art] / ;\n"
				+ "[CAT = art] => \\ [CASE = nom] / ;\n"
				+ "[CAT = art] => \\ [CAT art] / ;\n"
				+ "[CAT = noun] => \\ [CAT = art] [CAT = noun] / ;\n");
		File dic = new File(tmp.getRoot(), "bad.dic");
		String[] run = compile(tmp.getRoot(), "--grammar", bad.getPath(), "--dictionary", dic.getPath());

		assertFalse(run[0].equals("0"));
		assertTrue(run[2], run[2].contains("Type <gcase> is unknown."));
		assertTrue(run[2], run[2].contains("<FOO> is not a feature name."));
		assertTrue(run[2], run[2].contains("<CASE> is not a feature name."));
		assertTrue(run[2], run[2].contains(bad.getPath() + ":9:"));
		assertTrue(run[2], run[2].contains(bad.getPath() + ":10:"));
		assertFalse(run[2], run[2].contains("NullPointerException"));
		assertFalse(dic.exists());
	}

	@Test
	public void unboundedIterationTakesAnyNumberOfPassesFromItsMinimum() throws Exception {
		// The upper bound of {2,2147483647} is Integer.MAX_VALUE, and maxdepth 8 limits how far
		// the rule is expanded.
		File grammar = TestSupport.write(tmp.getRoot(), "it.gr", "options:\n    grammar = \"it\";\n    maxdepth = \"8\";\n"
				+ "features:\n    CAT is value of (art, adj, noun);\nrules:\n"
				+ "[CAT = noun] => \\ [CAT = art], [CAT = adj]{2,2147483647}, [CAT = noun] / ;\n");
		String[] run = compile(tmp.getRoot(), "--grammar", grammar.getPath(), "--expand");

		assertEquals(run[2], "0", run[0]);
		String adj = "<2>[CAT=adj], ";
		// Both two and three adjectives appear, so the expansion goes on past the minimum count.
		assertTrue(run[1], run[1].contains("\\ <1>[CAT=art], " + adj + adj + "<3>[CAT=noun] / "));
		assertTrue(run[1], run[1].contains("\\ <1>[CAT=art], " + adj + adj + adj + "<3>[CAT=noun] / "));
	}

	@Test
	public void failsWithoutTheGrammarOption() throws Exception {
		// The options section sets maxdepth but no grammar name.
		File grammar = TestSupport.write(tmp.getRoot(), "nameless.gr", "options:\n    maxdepth = \"8\";\nfeatures:\n    CAT is value of (art, noun);\nrules:\n"
				+ "[CAT = noun] => \\ [CAT = art], [CAT = noun] / ;\n");
		String[] run = compile(tmp.getRoot(), "--grammar", grammar.getPath(), "--dictionary", new File(tmp.getRoot(), "nameless.dic").getPath());

		assertFalse(run[2], run[0].equals("0"));
	}
}
