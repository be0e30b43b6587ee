/*
 * Tests RunCommands on a command file in which each line names a main class and its arguments. The
 * file compiles a locale, creates a lexicon and adds the locale to it, then runs a line that
 * fails. The checks show that the lines before the failure took effect and the line after it never
 * ran.
 */
package com.valnotix.NLP3.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valnotix.NLP3.TestSupport;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunCommandsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs the lines in order, blank ones skipped, and stops at the first that exits non-zero. */
	@Test
	public void runsEachLineAndStopsAtTheFirstFailure() throws Exception {
		File dir = tmp.getRoot();
		String lex = new File(dir, "t.lex").getPath(), loc = new File(dir, "gr.loc").getPath();
		// The blank line is skipped, and the second line, despite the double space after its class
		// name, still creates a lexicon the next line can add to.
		File jcm = TestSupport.write(dir, "x.jcm",
				"com.valnotix.NLP3.locale.CompileLocale -c " + TestSupport.data("gr_monotonic.xml").getAbsolutePath() + " " + loc + "\n\n"
				+ "com.valnotix.NLP3.NLPTools.LexiconDoc  -c " + lex + " " + TestSupport.write(dir, "License.txt", "Κανόνες\n") + "\n"
				+ "com.valnotix.NLP3.NLPTools.LexiconDoc -a " + lex + " " + loc + " -l 1 1 1032\n"
				+ "com.valnotix.NLP3.NLPTools.LexiconDoc -t " + new File(dir, "missing.lex") + "\n"
				+ "com.valnotix.NLP3.NLPTools.LexiconDoc -c " + new File(dir, "after.lex") + " " + new File(dir, "License.txt") + "\n");
		try {
			TestSupport.run(RunCommands.class, jcm.getPath());
			fail("the failing line stops the file");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Exit code 1 of: com.valnotix.NLP3.NLPTools.LexiconDoc -t "));
		}
		// The lexicon shows the entry added by the -a line, so the lines before the failure ran.
		assertTrue(TestSupport.run(com.valnotix.NLP3.NLPTools.LexiconDoc.class, "-t", lex).contains("  type: 6\n  flags: 0x1\n  id: 1032"));
		// The line after the failing one never ran.
		assertFalse(new File(dir, "after.lex").exists());
		// The locale compiled by the first line has the expected size.
		assertEquals(1268, new File(loc).length());
	}
}
