/*
 * Needs a local database server. The test rebuilds a three-row DOCS table, then walks DBCatalog
 * over result sets of it and checks that each row comes out once, as its text, with HTML rows
 * reduced to their text.
 */
package com.valnotix.NLP3.corpus.catalog;

import static org.junit.Assert.assertEquals;

import com.valnotix.NLP3.corpus.IDocument;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class DBCatalogTest {

	private static final String URL = "jdbc:mysql://127.0.0.1:3306/nlp_corpus?useSSL=false&useUnicode=true&characterEncoding=UTF-8";

	@Test
	public void eachRowOnceAsItsText() throws Exception {
		// This first connection names no database, since nlp_corpus may not exist yet.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?useSSL=false", "root", "");
				Statement st = c.createStatement()) {
			st.executeUpdate("CREATE DATABASE IF NOT EXISTS nlp_corpus CHARACTER SET utf8");
			st.executeUpdate("DROP TABLE IF EXISTS nlp_corpus.DOCS");
			st.executeUpdate("CREATE TABLE nlp_corpus.DOCS (NAME VARCHAR(64), TEXT VARCHAR(255)) CHARACTER SET utf8");
			st.executeUpdate("INSERT INTO nlp_corpus.DOCS VALUES ('a', 'Ο καλός δρόμος.'), ('b', 'Το σπίτι.'), "
					+ "('c', '<html><body><p>Η πόλη.</p></body></html>')");
		}
		try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement st = c.createStatement()) {
			// An empty result set yields no documents.
			assertEquals("[]", texts(st.executeQuery("SELECT NAME, TEXT FROM DOCS WHERE NAME = 'x'"), ".txt"));
			assertEquals("[Ο καλός δρόμος., Το σπίτι.]", texts(st.executeQuery("SELECT NAME, TEXT FROM DOCS WHERE NAME <> 'c' ORDER BY NAME"), ".txt"));
			// With the ".html" type the markup is dropped, leaving only the paragraph text.
			assertEquals("[Η πόλη.]", texts(st.executeQuery("SELECT NAME, TEXT FROM DOCS WHERE NAME = 'c'"), ".html"));
		}
	}

	/** The texts of the documents of a Windows-1253 catalog over rs (at most 5, so an endless one ends). */
	private static String texts(ResultSet rs, String type) throws Exception {
		DBCatalog catalog = new DBCatalog("db", type, rs);
		catalog.UseCSConversion(true, "Windows-1253");
		List<String> texts = new ArrayList<String>();
		Iterator<IDocument> it = catalog.EnumerateDocuments();
		// The cap of 5 stops an iterator that never ends, and the comparison still fails; a null
		// document shows as null in the list.
		while (it.hasNext() && texts.size() < 5) {
			IDocument doc = it.next();
			texts.add(doc == null ? null : new String(doc.GetContents()).trim());
		}
		return texts.toString();
	}
}
