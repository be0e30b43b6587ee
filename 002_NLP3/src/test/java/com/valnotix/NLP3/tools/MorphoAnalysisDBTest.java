/*
 * Checks that MorphoAnalysisDB fills token rows of a MySQL table from the morphology. The test
 * compiles the morphology into a temporary folder and recreates table TOKENS_2 holding three words
 * with empty columns. It then runs the tool with a -query that leaves one word out, and reads
 * every row back sorted by TOKCHARS.
 */
package com.valnotix.NLP3.tools;

import static org.junit.Assert.assertEquals;

import com.valnotix.NLP3.TestSupport;
import com.valnotix.NLP3.morphology.CompileMorphology;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MorphoAnalysisDBTest {

	/**
	 * The tool's connection string, with Unicode and UTF-8 so the Greek words survive the round
	 * trip.
	 */
	private static final String URL = "jdbc:mysql://127.0.0.1:3306/nlp_morpho_tokens?useSSL=false&useUnicode=true&characterEncoding=UTF-8";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void marksKnownAndUnknownTokens() throws Exception {
		File dir = tmp.getRoot();
		File dat = new File(dir, "gr_morphology.dat");
		TestSupport.run(CompileMorphology.class, TestSupport.data("gr_morphology.txt").getPath(), dat.getPath());
		// A server-level connection, so the database can be created if it does not exist yet.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?useSSL=false", "root", "");
				Statement st = c.createStatement()) {
			st.executeUpdate("CREATE DATABASE IF NOT EXISTS nlp_morpho_tokens CHARACTER SET utf8");
			// Dropped and recreated, so each run starts with only the three inserted words and
			// null type, alternatives and status.
			st.executeUpdate("DROP TABLE IF EXISTS nlp_morpho_tokens.TOKENS_2");
			st.executeUpdate("CREATE TABLE nlp_morpho_tokens.TOKENS_2 (TOKCHARS VARCHAR(128) NOT NULL PRIMARY KEY, TOKTYPE VARCHAR(32), TOKALTS VARCHAR(255), TOKSTATUS VARCHAR(32)) CHARACTER SET utf8");
			PreparedStatement ins = c.prepareStatement("INSERT INTO nlp_morpho_tokens.TOKENS_2 (TOKCHARS) VALUES (?)");
			for (String w : new String[] { "καλή", "πόλεις", "σκύλος" }) {
				ins.setString(1, w);
				ins.executeUpdate();
			}
		}

		// -tag T1 ends up in TOKSTATUS of each processed row; -query picks the rows, and -dict
		// with -locale give the morphology used.
		TestSupport.run(MorphoAnalysisDB.class, "-driver", "com.mysql.jdbc.Driver", "-url", URL, "-user", "root",
				"-tag", "T1", "-query", "\"SELECT TOKCHARS, TOKTYPE, TOKALTS, TOKSTATUS FROM TOKENS_2 WHERE TOKCHARS <> 'πόλεις'\"",
				"-type", "morpho", "-dict", dat.getPath(), "-locale", TestSupport.locale(dir).getPath());

		// Rows are joined as TOKCHARS|TOKTYPE|TOKALTS|TOKSTATUS, one per line; SQL nulls print as
		// null.
		StringBuilder rows = new StringBuilder();
		try (Connection c = DriverManager.getConnection(URL, "root", "");
				ResultSet rs = c.createStatement().executeQuery("SELECT TOKCHARS, TOKTYPE, TOKALTS, TOKSTATUS FROM TOKENS_2 ORDER BY TOKCHARS")) {
			while (rs.next())
				rows.append(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4) + "\n");
		}
		// the row the -query leaves out stays as it was
		assertEquals("καλή|NrwWlt||T1\nπόλεις|null|null|null\nσκύλος|NrwWlt|?|T1\n", rows.toString());
	}
}
