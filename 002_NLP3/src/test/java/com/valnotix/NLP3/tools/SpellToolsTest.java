/*
 * Runs the spell-checking tools against a lexicon built by SpellerTest and a MySQL database.
 * SpellTest prints each token with its type string and either a suggestion or a mark.
 * CorpusProcessor counts a folder of files and stores its tokens either in a tab-separated file or
 * in a TOKENS table. SpellDB fills type, alternatives and tag into existing rows of TOKENS_2. The
 * database tests share db(), which creates the schema before connecting to it.
 */
package com.valnotix.NLP3.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.NLPTools.speller.SpellerTest;
import com.valnotix.NLP3.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpellToolsTest {

	private static final String URL = "jdbc:mysql://127.0.0.1:3306/nlp_spell_tokens?useSSL=false&useUnicode=true&characterEncoding=UTF-8";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Connects without a database first so CREATE DATABASE can run, then closes that connection
	 * and returns a new one through URL.
	 */
	private static Connection db() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?useSSL=false", "root", "");
		c.createStatement().executeUpdate("CREATE DATABASE IF NOT EXISTS nlp_spell_tokens CHARACTER SET utf8mb4");
		c.close();
		return DriverManager.getConnection(URL, "root", "");
	}

	@Test
	public void spellTestPrintsKnownSuggestedUnknownAndTotals() throws Exception {
		File dir = tmp.getRoot();
		String lex = SpellerTest.lexicon(dir).getPath();
		// Quotes around a capitalised known word, a misspelt word, a string of consonants and a
		// wrong ending, on one line.
		String text = TestSupport.write(dir, "t.txt", "«Σκύλος», σκύολς ψχφξ καιρώς.\n").getPath();

		// With a third argument of 0, σκύολς prints (*); the rerun below with 1 prints the
		// suggestion σκύλος instead.
		String out = TestSupport.run(SpellTest.class, "1032", "1", "0", lex, text);
		assertTrue(out, out.startsWith("Σκύλος    [FcwWltWsy] (+)\n»,    [Wsy] (+)\nσκύολς    [NrwWlt] (*)\n"
				+ "ψχφξ    [NrwWlt] (*)\nκαιρώς    [WltWdt] (καιρός|)\n.    [Wdt] (+)\n6 tokens parsed in "));
		assertTrue(out, out.contains("3 unknown words tried to be corrected in "));
		out = TestSupport.run(SpellTest.class, "1032", "1", "1", lex, text);
		assertTrue(out, out.contains("σκύολς    [NrwWlt] (σκύλος|)\n"));
	}

	@Test
	public void corpusProcessorCountsAndStoresInAFileAndATable() throws Exception {
		File dir = tmp.getRoot();
		String lex = SpellerTest.lexicon(dir).getPath();
		String corpus = TestSupport.data("corpus").getPath();

		// This first run passes no -driver, and only its printed totals are checked.
		assertTrue(SpellerTest.java(CorpusProcessor.class, lex, corpus).contains("4 files \t15 strings"));

		File tokens = new File(dir, "tokens.txt");
		// The disk driver takes -url as a file path and writes a header, then one tab-separated
		// row per token.
		SpellerTest.java(CorpusProcessor.class, "-driver", "disk", "-url", tokens.getPath(), lex, corpus);
		// The file is read back as ISO-8859-7.
		String rows = new String(Files.readAllBytes(tokens.toPath()), "ISO-8859-7");
		assertTrue(rows, rows.startsWith("TOKEN\tTYPE\tALTERNATIVES\t\t\t\t\tCONTEXT\r\n1\t<html><body>\tWfr\t*\t"));
		assertTrue(rows, rows.contains("\tσπιτι\tNrwWlt\tσπίτι|\t<html><body> <p>Το σπιτι μας"));
		assertTrue(rows, rows.contains("\tκαιρώς\tNrwWlt\t*\tίναι φίλοι, αλλά ο σκίλος"));
		assertTrue(rows, rows.contains("\tβιβλιο\tNrwWlt\tβιβλίο|\tΤο παιδί έχει"));
		// the last word of a stream gets the text before it as context
		assertTrue(rows, rows.endsWith("\tμεγάλλη\tWltWdt\t*\tΗ θάλασα είναι ωραία και μεγάλλη.\r\n"));

		// TOKENS is dropped first, so the rows counted come from this run alone.
		try (Connection c = db(); Statement st = c.createStatement()) {
			st.executeUpdate("DROP TABLE IF EXISTS TOKENS");
			SpellerTest.java(CorpusProcessor.class, "-driver", "com.mysql.jdbc.Driver", "-url", URL, "-user", "root", "-pswd", "", lex, corpus);
			ResultSet rs = st.executeQuery("SELECT COUNT(*), MAX(CASE WHEN TOKCHARS = 'σπιτι' THEN TOKALTS END) FROM TOKENS");
			rs.next();
			// 15 rows, matching the 15 strings counted by the first run.
			assertEquals(15, rs.getInt(1));
			assertEquals("σπίτι|", rs.getString(2));
		}
	}

	@Test
	public void spellDBWritesTypeAlternativesAndTag() throws Exception {
		String lex = SpellerTest.lexicon(tmp.getRoot()).getPath();
		try (Connection c = db(); Statement st = c.createStatement()) {
			// The table starts with only TOKCHARS filled; SpellDB writes the other three columns.
			st.executeUpdate("DROP TABLE IF EXISTS TOKENS_2");
			st.executeUpdate("CREATE TABLE TOKENS_2 (TOKCHARS VARCHAR(128) NOT NULL PRIMARY KEY, TOKTYPE VARCHAR(32), "
					+ "TOKALTS VARCHAR(255), TOKSTATUS VARCHAR(32))");
			PreparedStatement ins = c.prepareStatement("INSERT INTO TOKENS_2 (TOKCHARS) VALUES (?)");
			// Four words: a known one, the same capitalised with a trailing comma, a misspelling
			// and a consonant string.
			for (String w : new String[] {"σκύλος", "Σκύλος,", "σκίλος", "ψχφξ"}) {
				ins.setString(1, w);
				ins.executeUpdate();
			}

			// -clear, -tag T1 and the lexicon; the tool reports how many rows it parsed.
			String out = TestSupport.run(SpellDB.class, "-clear", "-driver", "com.mysql.jdbc.Driver", "-url", URL,
					"-user", "root", "-tag", "T1", lex);
			assertTrue(out, out.contains("4 tokens parsed in "));

			ResultSet rs = st.executeQuery("SELECT TOKCHARS, TOKTYPE, TOKALTS, TOKSTATUS FROM TOKENS_2 ORDER BY TOKCHARS");
			StringBuilder table = new StringBuilder();
			while (rs.next())
				table.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(" [").append(rs.getString(3))
						.append("] ").append(rs.getString(4)).append('\n');
			// The misspelling gets two alternatives, the known words an empty list, the unknown
			// string "?", and every row the tag T1.
			assertEquals("σκίλος NrwWlt [σκύλος|σκύλοι] T1\nσκύλος NrwWlt [] T1\nΣκύλος, NrwFcwWlt [] T1\nψχφξ NrwWlt [?] T1\n",
					table.toString());
		}
	}
}
