/*
 * Builds a Greek dictionary set once per class and checks the corpus analyzers end to end.
 * buildDicts compiles the morphology and the grammar and packs them, with the locale and the
 * abbreviation list, into grmorpho.lex and rules.lex inside a class-wide temporary folder. Every
 * test reads those files through the static dicts field. Some tests run the CorpusAnalysis tool on
 * shipped .props files that props rewrites, then read the XML written beside each document. Others
 * load an inline properties text into a Synthesizer through synthesize and watch the analysis
 * through a monitor.
 */
package com.valnotix.NLP3.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.NLPTools.LexiconDoc;
import com.valnotix.NLP3.TestSupport;
import com.valnotix.NLP3.corpus.CorpusEngine;
import com.valnotix.NLP3.corpus.DiskCorpus;
import com.valnotix.NLP3.corpus.IMonitor;
import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analyzer.Synthesizer;
import com.valnotix.NLP3.corpus.monitor.ConsoleMonitor;
import com.valnotix.NLP3.corpus.monitor.XMLMonitor;
import com.valnotix.NLP3.interfaces.Sentence;
import com.valnotix.NLP3.interfaces.Token;
import com.valnotix.NLP3.morphology.CompileMorphology;
import com.valnotix.NLP3.rules.parser.MainParserTest;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class CorpusAnalysisTest {

	/**
	 * Class-wide, so buildDicts runs once and every test shares the same compiled dictionaries;
	 * tmp below is fresh for each test.
	 */
	@ClassRule
	public static TemporaryFolder analyzer = new TemporaryFolder();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Codepage used both to write the test corpora and to decode the XML the analyzers write.
	 */
	static final Charset CP1253 = Charset.forName("windows-1253");
	static File dicts;

	/** The analyzer folder's dicts, built from the shipped sources as the README says. */
	@BeforeClass
	public static void buildDicts() throws Exception {
		dicts = analyzer.newFolder("dicts");
		File loc = TestSupport.locale(dicts);
		// Copied under fixed names in dicts; the inline properties of later tests refer to
		// gr_monotonic_new.loc and gr_abr.dic by exactly these names.
		Files.copy(loc.toPath(), new File(dicts, "gr_monotonic_new.loc").toPath());
		Files.copy(TestSupport.data("gr_abr.dic").toPath(), new File(dicts, "gr_abr.dic").toPath());
		// One header file serves as the last argument of both LexiconDoc -c calls below.
		String header = TestSupport.write(dicts, "License.txt", "Λεξικό\n").getPath();
		String dat = new File(dicts, "gr_morphology.dat").getPath();
		// The morphology must be compiled to gr_morphology.dat before the -a step below can add it
		// to grmorpho.lex.
		TestSupport.run(CompileMorphology.class, TestSupport.data("gr_morphology.txt").getPath(), dat);
		String morpho = new File(dicts, "grmorpho.lex").getPath();
		// -c creates the lexicon first and each -a after it appends one source with its own option
		// and numbers, so create must come before the adds.
		TestSupport.run(LexiconDoc.class, "-c", morpho, header);
		TestSupport.run(LexiconDoc.class, "-a", morpho, loc.getPath(), "-l", "1", "1", "1032");
		TestSupport.run(LexiconDoc.class, "-a", morpho, dat, "-t", "0x1", "1", "1");
		TestSupport.run(LexiconDoc.class, "-a", morpho, TestSupport.data("gr_abr.txt").getPath(), "-w", "0x4", "1", "2");
		String dic = new File(dicts, "rules.dic").getPath();
		// The grammar is compiled into rules.dic, which becomes the last entry added to rules.lex.
		MainParserTest.compile(dicts, "--grammar", MainParserTest.GRAMMAR.getPath(), "--dictionary", dic);
		String rules = new File(dicts, "rules.lex").getPath();
		TestSupport.run(LexiconDoc.class, "-c", rules, header);
		TestSupport.run(LexiconDoc.class, "-a", rules, loc.getPath(), "-l", "1", "1", "1032");
		TestSupport.run(LexiconDoc.class, "-a", rules, dic, "-r", "0", "1", "1");
	}

	/** A shipped .props with its file arguments rewritten, as crpAnalyzer does. */
	private String props(String name, File dumper) throws Exception {
		// Read relative to the working folder, so these tests must run from the project root.
		String text = TestSupport.read(new File("src/main/analyzer/synthesies", name));
		// The placeholder prefix becomes the real dicts path, and in multiline mode the one line
		// setting analyzer.7.args.1.value is replaced whole, its key kept through $1, with the
		// dumper path.
		text = text.replace("@analyzer@dicts/", dicts.getPath() + "/").replaceAll("(?m)^(analyzer.7.args.1.value=).*$", "$1" + dumper.getPath());
		// The rewritten copy goes into the per-test folder under the same file name.
		return TestSupport.write(tmp.getRoot(), name, text).getPath();
	}

	private static String xml(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), CP1253);
	}

	@Test
	public void analysesADiskCorpusIntoXmlBesideEachDocument() throws Exception {
		File corp = tmp.newFolder("corp");
		// Two sources in sub-folders; the blank CRLF line splits a.txt into two paragraphs, and
		// the text holds the abbreviation κ. and the initial Ι., each followed by a dot.
		TestSupport.write(corp, "src1/a.txt", "Ο καλός δρόμος. Το μεγάλο σπίτι του κ. Παπαδόπουλου.\r\n\r\n"
				+ "Η Ι. Παπαδοπούλου γράφει.\r\n", CP1253);
		// The meta tag declares the same codepage the file is written in.
		TestSupport.write(corp, "src2/b.html", "<html><head><meta http-equiv=\"Content-Type\" "
				+ "content=\"text/html; charset=windows-1253\"></head><body><p>Το μεγάλο σπίτι.</p></body></html>", CP1253);

		// Runs the shipped synthesis over the whole corp folder; the results are then read as
		// src1/a.xml and src2/b.xml beside their sources.
		TestSupport.run(CorpusAnalysis.class, "-synthesis", props("synthesis.props", tmp.getRoot()), "-type", "disk", corp.getPath());

		String a = xml(new File(corp, "src1/a.xml"));
		// Counts spans in the paragraph analysis: splitting that section on "<span " gives one
		// piece more than there are spans, so 3 pieces mean the 2 paragraphs split at the blank
		// line.
		assertEquals(2, a.split("<analysis name=\"paragraph\">")[1].split("</analysis>")[0].split("<span ").length - 1);
		// neither the abbreviation κ. nor the initial Ι. ends a sentence
		assertTrue(a, a.contains("<contents>Το μεγάλο σπίτι του κ. Παπαδόπουλου.</contents>"));
		assertTrue(a, a.contains("<contents>Η Ι. Παπαδοπούλου γράφει.</contents>"));
		// The first noun phrase gets a PHRASE tag, the grammar rule that matched it, and the
		// morphological reading of its adjective.
		assertTrue(a, a.contains("<contents>Ο καλός δρόμος</contents><annotations><tag name=\"PHRASE\""));
		assertTrue(a, a.contains("(1) NP article adjective noun"));
		assertTrue(a, a.contains("[καλός,adj+masc+sg+nom+posit]"));
		// The HTML page is stripped to text and analysed the same way.
		String b = xml(new File(corp, "src2/b.xml"));
		assertTrue(b, b.contains("<contents>Το μεγάλο σπίτι</contents><annotations><tag name=\"PHRASE\""));
	}

	@Test
	public void reducesTheInflectedFormsOfEachListLine() throws Exception {
		// The shipped list plus four lines: one without a label, a blank, a lone dash and a
		// labelled phrase; the run must get past the odd lines and still write an XML for the
		// labelled one.
		File list = TestSupport.write(tmp.getRoot(), "inflection/test.txt",
				TestSupport.read(new File("src/main/analyzer/inflection/test.txt"))
				+ "a line without a label\r\n\r\n-\r\nNP article adjective noun: το μεγάλο σπίτι\r\n");
		// The inflections props send their dump here, which is where the per-label XML files are
		// looked for.
		File out = tmp.newFolder("analysis");

		// the list given relative to the working folder, as README's commands give it
		String run = TestSupport.run(CorpusAnalysis.class, "-cs", "UTF-8", "-synthesis", props("inflections.props", out),
				"-type", "inflection", new File("").getAbsoluteFile().toPath().relativize(list.toPath()).toString());

		// The tool's printed output pairs each phrase with an inflected form.
		assertTrue(run, run.contains("ο καλός δρόμος: του καλού δρόμου"));
		// One XML per list label, named after it, under inflection/.
		String xml = xml(new File(out, "inflection/ο καλός δρόμος.xml"));
		assertTrue(xml, xml.contains("<contents>τον καλό δρόμο</contents><annotations><tag name=\"PHRASE\""));
		// A mismatched combination of the forms must not be tagged as a phrase.
		assertFalse(xml, xml.contains("<contents>του καλό δρόμων</contents><annotations><tag name=\"PHRASE\""));
		assertTrue(new File(out, "inflection/το μεγάλο σπίτι.xml").exists());
	}

	@Test
	public void utf8CorpusWithoutTrailingNuls() throws Exception {
		File corp = tmp.newFolder("corp");
		TestSupport.write(corp, "a.txt", "Ο καλός δρόμος.");

		// -cs UTF-8 sets the corpus encoding for this run; the other disk tests write CP1253 and
		// pass no -cs.
		TestSupport.run(CorpusAnalysis.class, "-cs", "UTF-8", "-synthesis", props("synthesis.props", tmp.getRoot()), "-type", "disk", corp.getPath());

		// A DOM parse fails on malformed output, such as stray NUL characters after the text, so a
		// successful parse checks how the writer ends the file.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(corp, "a.xml"));
		// The second contents element carries the whole input, dot included.
		assertEquals("Ο καλός δρόμος.", doc.getElementsByTagName("contents").item(1).getTextContent());
	}

	@Test
	public void tokensAfterThreeSymbolsInARow() throws Exception {
		File corp = tmp.newFolder("corp");
		// Three dots with no spaces around them sit between two words.
		TestSupport.write(corp, "a.txt", "Ο δρόμος...καλός και ωραίος.", CP1253);

		TestSupport.run(CorpusAnalysis.class, "-synthesis", props("synthesis.props", tmp.getRoot()), "-type", "disk", corp.getPath());

		// Only the token analysis section is searched, so matches from other analyses don't count.
		String tokens = xml(new File(corp, "a.xml")).split("<analysis name=\"token\">")[1].split("</analysis>")[0];
		// The dots form one token, and tokenizing resumes after them through to the last word.
		assertTrue(tokens, tokens.contains("<contents>...</contents>"));
		assertTrue(tokens, tokens.contains("<contents>ωραίος</contents>"));
	}

	@Test
	public void driverWithoutTheDocumentAnalysis() throws Exception {
		File corp = tmp.newFolder("corp");
		TestSupport.write(corp, "a.txt", "Ο καλός δρόμος. Το σπίτι.", CP1253);
		// Three analyzers and no document analyzer: sentences are derived from paragraphs using
		// the locale and abbreviation files built above, and the dumper writes only the sentence
		// analysis into the test folder.
		String props = TestSupport.write(tmp.getRoot(), "p.props", "analyzer.count=3\n"
				+ "analyzer.1.class=com.valnotix.NLP3.corpus.analyzer.ParagraphAnalyzer\nanalyzer.1.args.count=0\n"
				+ "analyzer.2.class=com.valnotix.NLP3.corpus.analyzer.SentenceAnalyzer\nanalyzer.2.drived=paragraph\n"
				+ "analyzer.2.args.count=2\nanalyzer.2.args.1.class=com.valnotix.NLP3.corpus.wrapper.WLocale\n"
				+ "analyzer.2.args.1.name=analyzer.locale\nanalyzer.2.args.1.value=" + dicts.getPath() + "/gr_monotonic_new.loc\n"
				+ "analyzer.2.args.2.class=com.valnotix.NLP3.corpus.wrapper.WDawg\nanalyzer.2.args.2.name=analyzer.abr.dic\n"
				+ "analyzer.2.args.2.value=" + dicts.getPath() + "/gr_abr.dic\n"
				+ "analyzer.3.class=com.valnotix.NLP3.corpus.analyzer.DumperAnalyzer\nanalyzer.3.args.count=2\n"
				+ "analyzer.3.args.1.class=java.lang.String\nanalyzer.3.args.1.name=dumper.directory\n"
				+ "analyzer.3.args.1.value=" + tmp.getRoot().getPath() + "\nanalyzer.3.args.2.class=java.lang.String\n"
				+ "analyzer.3.args.2.name=dumper.analysies\nanalyzer.3.args.2.value=sentence\n").getPath();

		TestSupport.run(CorpusAnalysis.class, "-synthesis", props, "-type", "disk", corp.getPath());

		String a = xml(new File(corp, "a.xml"));
		// Both sentences come out whole, each with its dot.
		assertTrue(a, a.contains("<contents>Ο καλός δρόμος.</contents>"));
		assertTrue(a, a.contains("<contents>Το σπίτι.</contents>"));
	}

	@Test
	public void monitorSeesTheWordBeforeItsDroppedDot() throws Exception {
		File corp = tmp.newFolder("corp");
		TestSupport.write(corp, "a.txt", "Πόλη.", CP1253);
		String lex = dicts.getPath() + "/grmorpho.lex";
		// Filled from the monitor's callbacks while the corpus runs.
		final List<String> seen = new ArrayList<String>();
		synthesize(corp, new ConsoleMonitor() {
			// Remembers the analysis last started, since NewTextSpan receives only the span.
			String analysis;
			public boolean StartAnalysis(String name) {
				analysis = name;
				return true;
			}
			public boolean NewTextSpan(TextSpan span) {
				// Records offset, length and lemma of each morpho span; a span without a lemma
				// prints null.
				if (analysis.equals("morpho"))
					seen.add(span.Position() + "+" + span.Length() + " " + span.GetProperty("LEMMA"));
				return true;
			}
		}, "analyzer.count=4\nanalyzer.1.class=com.valnotix.NLP3.corpus.analyzer.DocumentAnalyzer\nanalyzer.1.args.count=0\n"
				+ "analyzer.2.class=com.valnotix.NLP3.corpus.analyzer.ParagraphAnalyzer\nanalyzer.2.use=document\nanalyzer.2.args.count=0\n"
				+ "analyzer.3.class=com.valnotix.NLP3.corpus.analyzer.CopyPosAnalyzer\nanalyzer.3.use=paragraph\nanalyzer.3.args.count=0\n"
				+ "analyzer.4.class=com.valnotix.NLP3.corpus.analyzer.gazeteer.MorphoAnalyzer\nanalyzer.4.use=copy\n"
				+ "analyzer.4.drived=paragraph\nanalyzer.4.args.count=1\nanalyzer.4.args.1.class=com.valnotix.NLP3.corpus.wrapper.WLexiconDoc\n"
				+ "analyzer.4.args.1.name=analyzer.lexicon\nanalyzer.4.args.1.value=" + lex + "\n");

		// the word without its dot, then the dot
		assertEquals("[0+4 πόλη, 4+1 null]", seen.toString());
	}

	@Test
	public void tokenAnalysisSplitsParagraphsSentencesAndTokens() throws Exception {
		File corp = tmp.newFolder("corp");
		// A CRLF with no blank line, plus the abbreviation κ. and the initial Ι. inside sentences.
		TestSupport.write(corp, "a.txt", "Ο καλός δρόμος. Το σπίτι του κ. Παπαδόπουλου.\r\nΗ Ι. Παπαδοπούλου.", CP1253);
		final List<String> seen = new ArrayList<String>();
		// Sentence starts are logged as "|", and tokens as their text followed by cids.
		tokenAnalysis(corp, new ConsoleMonitor() {
			public boolean NewSentence(Sentence sentence) {
				seen.add("|");
				return true;
			}
			public boolean NewToken(Token token) {
				// The token's text is the slice of its character buffer starting at tokstart,
				// toklength chars long.
				seen.add(new String(token.chchars, token.tokstart, token.toklength) + token.cids);
				return true;
			}
		});

		// Three sentences; κ. and Ι. stay whole tokens, the closing dots are split off, and κ.
		// does not end the second sentence.
		assertEquals("[|, Ο1, καλός1, δρόμος1, .0, |, Το3, σπίτι3, του3, κ.0, Παπαδόπουλου0, .0, |, Η1, Ι.0, Παπαδοπούλου0, .0]",
				seen.toString());
	}

	@Test
	public void xmlMonitorWritesWellFormedXml() throws Exception {
		File corp = tmp.newFolder("corp");
		// The "&" must be escaped in the written XML, or the parse below fails.
		TestSupport.write(corp, "a.txt", "Ο Α & Β δρόμος.", CP1253);
		XMLMonitor monitor = new XMLMonitor();
		tokenAnalysis(corp, monitor);
		monitor.EndOfProcessing();

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(corp, "a.xml"));
		// getTextContent returns the text unescaped, so it must equal the input exactly.
		assertEquals("Ο Α & Β δρόμος.", doc.getElementsByTagName("sen").item(0).getFirstChild().getTextContent());
	}

	/** TokenAnalysis over the folder corp, as a caller runs it, reporting to monitor. */
	private void tokenAnalysis(File corp, IMonitor monitor) throws Exception {
		// A single TokenAnalysis analyzer reading the morphology lexicon built by buildDicts.
		synthesize(corp, monitor, "analyzer.count=1\n"
				+ "analyzer.1.class=com.valnotix.NLP3.corpus.analyzer.TokenAnalysis\nanalyzer.1.args.count=1\n"
				+ "analyzer.1.args.1.class=com.valnotix.NLP3.corpus.wrapper.WLexiconDoc\n"
				+ "analyzer.1.args.1.name=analyzer.lexicon\nanalyzer.1.args.1.value=" + dicts.getPath() + "/grmorpho.lex\n");
	}

	/** The analyzers of the props text over the folder corp, as CorpusAnalysis runs them, reporting to monitor. */
	private void synthesize(File corp, IMonitor monitor, String text) throws Exception {
		Properties props = new Properties();
		// The text goes through a file so that Properties.load parses it as it would parse a
		// .props file.
		props.load(new FileInputStream(TestSupport.write(tmp.getRoot(), "tokens.props", text)));
		// The raw cast lets the Properties object be passed where a Map is taken.
		Synthesizer synthesizer = new Synthesizer((Map) props);
		synthesizer.Use(monitor);
		// One corpus folder read as Windows-1253; Process drives the synthesizer over each
		// document, and the synthesizer reports to the monitor set by Use.
		new CorpusEngine().Process(new DiskCorpus(new File[] { corp }, new String[] { "Windows-1253" }, 1), synthesizer);
	}
}
