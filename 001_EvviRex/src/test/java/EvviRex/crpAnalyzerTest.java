/*
 * Checks what constructing a crpAnalyzer does to the job files in a temporary analyzer folder.
 * Only the constructor is called, so the tests see the .jcm and .props exactly as it leaves them,
 * with no tool run.
 */
package EvviRex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The setup of the analyzer jobs, which rewrites their command file (.jcm, read by nlp_module.jar as
 * UTF-8) and synthesis file (.props, read by Properties.load) with the window's folders.
 */
public class crpAnalyzerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates the parent folders, writes the bytes and returns the path.
	 */
	private Path file(String name, byte[] content) throws Exception {
		Path p = tmp.getRoot().toPath().resolve(name);
		Files.createDirectories(p.getParent());
		return Files.write(p, content);
	}

	@Test
	public void rulesSetupKeepsEveryLineWithItsText() throws Exception {
		// The trailing separator matches the folder form that initial.inf requires.
		String a = tmp.getRoot().getPath() + "/";
		Path jcm = file("Commands/mkrulesdict.jcm", ("com.valnotix.NLP3.rules.parser.MainParser --grammar /old/rules/test2.gr --dictionary /old/dicts/rules.dic --expand\n"
				+ "com.valnotix.NLP3.tools.CorpusAnalysis -cs UTF-8 -synthesis /old/synthesies/inflections.props -type inflection /old/inflection/όροι.txt\n"
				+ "com.valnotix.NLP3.NLPTools.LexiconDoc -t /old/dicts/rules.lex\n").getBytes("UTF-8"));
		new crpAnalyzer("", a, new JTextArea(), new analyzerWatcherShowBtn(), crpAnalyzer.RULES_ANALYZER);
		// The /old prefixes on the first and third lines are replaced by the analyzer folder, e.g.
		// /old/rules/test2.gr becomes a + rules/test2.gr, and the middle line, Greek name
		// included, stays as it was.
		assertEquals("com.valnotix.NLP3.rules.parser.MainParser --grammar " + a + "rules/test2.gr --dictionary " + a + "dicts/rules.dic --expand\n"
				+ "com.valnotix.NLP3.tools.CorpusAnalysis -cs UTF-8 -synthesis /old/synthesies/inflections.props -type inflection /old/inflection/όροι.txt\n"
				+ "com.valnotix.NLP3.NLPTools.LexiconDoc -t " + a + "dicts/rules.lex\n", new String(Files.readAllBytes(jcm), "UTF-8"));
	}

	@Test
	public void createXmlSetupWritesWhatNlp3Reads() throws Exception {
		String a = tmp.getRoot().getPath() + "/";
		file("Commands/corpus_analysis.jcm", "com.valnotix.NLP3.tools.CorpusAnalysis -synthesis /old/synthesies/synthesis.props -type disk /old/corpus\n".getBytes());
		byte[] comment = "# Βήμα 4: το σώμα κειμένων\n".getBytes("UTF-8");
		// Decoding the UTF-8 bytes as ISO-8859-1 maps each byte to one char, so the file holds the
		// comment's raw UTF-8 bytes.
		Path props = file("synthesies/synthesis.props", (new String(comment, "ISO-8859-1")
				+ "analyzer.5.args.1.value=/old/dicts/grmorpho.lex\nanalyzer.7.args.1.value=/old\n").getBytes("ISO-8859-1"));
		new crpAnalyzer("/data/Σώματα/ygeia", a, new JTextArea(), new analyzerWatcherShowBtn(), crpAnalyzer.CPR_ANALYZER);
		assertEquals("com.valnotix.NLP3.tools.CorpusAnalysis -synthesis " + a + "synthesies/synthesis.props -type disk /data/Σώματα/ygeia\n",
				new String(Files.readAllBytes(new File(a, "Commands/corpus_analysis.jcm").toPath()), "UTF-8"));
		byte[] written = Files.readAllBytes(props);
		// The rewritten file must begin with the same bytes, so a kept line is not encoded again.
		assertArrayEquals(comment, java.util.Arrays.copyOf(written, comment.length));
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(props.toFile())) {
			p.load(in);
		}
		assertEquals(tmp.getRoot().getPath() + "/dicts/grmorpho.lex", p.getProperty("analyzer.5.args.1.value"));
		// The corpus folder's parent goes here: /data/Σώματα/ygeia gives /data/Σώματα. Since
		// Properties.load reads ISO-8859-1, the Greek can only come back if the file writes it as
		// escapes.
		assertEquals("/data/Σώματα", p.getProperty("analyzer.7.args.1.value"));
	}
}
