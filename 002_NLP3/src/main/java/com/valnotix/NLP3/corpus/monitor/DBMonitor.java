/*
 * Records processing events in SQL tables over a JDBC connection: each document, paragraph,
 * sentence and token becomes a row keyed by its position in that hierarchy, and tokens also get
 * their POS from the morphology dictionary. Alongside, token and lemma frequencies are counted in
 * memory, each distinct token and lemma getting a global id, and EndOfProcessing writes those
 * counts into FREQLEMMA and FREQTOKEN. Calls must come in document, paragraph, sentence, token
 * order, since each row takes its parent ids from the counters, and UseProperties must supply the
 * dictionary before any analyzed token arrives.
 */
package com.valnotix.NLP3.corpus.monitor;

import com.valnotix.NLP3.corpus.IDocument;
import com.valnotix.NLP3.corpus.IMonitor;
import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.interfaces.Paragraph;
import com.valnotix.NLP3.interfaces.Sentence;
import com.valnotix.NLP3.interfaces.Token;
import com.valnotix.NLP3.locale.Locale;
import com.valnotix.NLP3.morphology.IMorphology;
import com.valnotix.NLP3.morphology.Morphology;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class DBMonitor implements IMonitor {
	
	private Connection connection;
	private Statement stmt;
	
	/**
	 * Position of the current row: document, paragraph within document, sentence within paragraph,
	 * token within sentence; each is pre-incremented, so numbering starts at 1, and a higher level
	 * resets the lower ones.
	 */
	private int docid;
	private int parid;
	private int senid;
	private int tokid;
	
	/**
	 * Frequency entry for one distinct normalized token text: its own global id, the lemma and
	 * lemma id taken from its first occurrence, and its occurrence count.
	 */
	static class TokenInfo {
		String token;
		String lemma;
		int gtidx;
		int glidx;
		int count;
	}
	
	/**
	 * Frequency entry for one lemma string, with its global id and its total count over all tokens
	 * mapped to it.
	 */
	static class LemmaInfo {
		String lemma;
		int glidx;
		int count;
	}

	/**
	 * Last global token and lemma ids handed out; pre-increment makes the first id 1.
	 */
	int gtidx = 0;
	int glidx = 0;
	
	/**
	 * Keyed by token text and by lemma; being TreeMaps, they are written by EndOfProcessing in
	 * sorted key order.
	 */
	TreeMap<String,TokenInfo> tokens = new TreeMap<String,TokenInfo>();
	TreeMap<String,LemmaInfo> lemmas = new TreeMap<String,LemmaInfo>();
	
	Morphology morpho = null;
	byte[] attrs = new byte[9];

	PreparedStatement docstmt = null;
	PreparedStatement parstmt = null;
	PreparedStatement senstmt = null;
	PreparedStatement tokstmt = null;
	
	/**
	 * With recreate set, all six tables are dropped and then created; errors from either step are
	 * printed and ignored, so a first run with no tables to drop still goes on.
	 */
	public DBMonitor(Connection connection, boolean recreate) throws Exception {
		this.connection = connection;
		if (recreate) {
			System.out.println("DBMonitor: DropTables.");
			DropTables();
			System.out.println("DBMonitor: CreateTables.");
			CreateTables();
		}

		tokid = senid = parid = docid = 0;
		try {
			// Placeholders bind by position, so the set calls in the callbacks must follow the
			// column order of each CREATE TABLE.
			docstmt = connection.prepareStatement("INSERT INTO DOCUMENTS VALUES (?, ?, ?, ?)");
			parstmt = connection.prepareStatement("INSERT INTO PARAGRAPHS VALUES (?, ?, ?, ?)");
			senstmt = connection.prepareStatement("INSERT INTO SENTENCES VALUES (?, ?, ?, ?, ?)");
			tokstmt = connection.prepareStatement("INSERT INTO TOKENS VALUES (?, ?, ?, ?, ?, ?, ?)");
		} catch (SQLException sex) {
			sex.printStackTrace(); System.out.println();
			throw new Exception(sex);
		}
	}
	
	/**
	 * Each DROP has its own try, so one missing table does not keep the others from being dropped.
	 */
	private void DropTables() {
		try { stmt = connection.createStatement();
			stmt.executeUpdate("DROP TABLE DOCUMENTS");
			stmt.close();
			stmt = null;
		} catch (SQLException sex) { sex.printStackTrace(); System.out.println(); }
		try { stmt = connection.createStatement();
			stmt.executeUpdate("DROP TABLE PARAGRAPHS");
			stmt.close();
			stmt = null;
		} catch (SQLException sex) { sex.printStackTrace(); System.out.println(); }
		try { stmt = connection.createStatement();
			stmt.executeUpdate("DROP TABLE SENTENCES");
			stmt.close();
			stmt = null;
		} catch (SQLException sex) { sex.printStackTrace(); System.out.println(); }
		try { stmt = connection.createStatement();
			stmt.executeUpdate("DROP TABLE TOKENS");
			stmt.close();
			stmt = null;
		} catch (SQLException sex) { sex.printStackTrace(); System.out.println(); }
		try { stmt = connection.createStatement();
			stmt.executeUpdate("DROP TABLE FREQTOKEN");
			stmt.close();
			stmt = null;
		} catch (SQLException sex) { sex.printStackTrace(); System.out.println(); }
		try { stmt = connection.createStatement();
			stmt.executeUpdate("DROP TABLE FREQLEMMA");
			stmt.close();
			stmt = null;
		} catch (SQLException sex) { sex.printStackTrace(); System.out.println(); }
	}
	
	private void CreateTables() {
		try { stmt = connection.createStatement();
			stmt.executeUpdate("CREATE TABLE DOCUMENTS (DOCID INTEGER PRIMARY KEY, DOCNAME TEXT(255) NOT NULL, DOCCAT TEXT(255) NOT NULL, DOCTEXT MEMO NOT NULL)");
			stmt.close();
			stmt = null;
		} catch (SQLException sex) { sex.printStackTrace(); System.out.println(); }
		try { stmt = connection.createStatement();
			stmt.executeUpdate("CREATE TABLE PARAGRAPHS (DOCID INTEGER, PARID INTEGER, PARTYPE TEXT(16), PARCHARS MEMO NOT NULL, CONSTRAINT pkey PRIMARY KEY (DOCID,PARID))");
			stmt.close();
			stmt = null;
		} catch (SQLException sex) { sex.printStackTrace(); System.out.println(); }
		try { stmt = connection.createStatement();
			stmt.executeUpdate("CREATE TABLE SENTENCES (DOCID INTEGER, PARID INTEGER, SENID INTEGER, SENTYPE TEXT(16), SENCHARS MEMO NOT NULL, CONSTRAINT pkey2 PRIMARY KEY (DOCID,PARID,SENID))");
			stmt.close();
			stmt = null;
		} catch (SQLException sex) { sex.printStackTrace(); System.out.println(); }
		try { stmt = connection.createStatement();
			stmt.executeUpdate("CREATE TABLE TOKENS (DOCID INTEGER, PARID INTEGER, SENID INTEGER, TOKID INTEGER, TOKTYPE TEXT(16), TOKPOS TEXT(16), TOKCHARS TEXT(64) NOT NULL, CONSTRAINT pkey3 PRIMARY KEY(DOCID,PARID,SENID,TOKID))");
			stmt.close();
			stmt = null;
		} catch (SQLException sex) { sex.printStackTrace(); System.out.println(); }
		try { stmt = connection.createStatement();
			// FREQLEMMA is created before FREQTOKEN because FREQTOKEN's LEMGID references it.
			stmt.executeUpdate("CREATE TABLE FREQLEMMA (LEMGID INTEGER PRIMARY KEY, LEMCHARS TEXT(64), LEMFREQ INTEGER)");
			stmt.close();
			stmt = null;
		} catch (SQLException sex) { sex.printStackTrace(); System.out.println(); }
		try { stmt = connection.createStatement();
		stmt.executeUpdate("CREATE TABLE FREQTOKEN (TOKGID INTEGER PRIMARY KEY, TOKCHARS TEXT(64), LEMGID INTEGER REFERENCES FREQLEMMA, TOKFREQ INTEGER)");
		stmt.close();
		stmt = null;
		} catch (SQLException sex) { sex.printStackTrace(); System.out.println();
		}
	}
	
	/**
	 * Labels stored in PARTYPE; any type outside the three known constants is stored as "???".
	 */
	private String GetParType(int type) {
		String res = null;
		switch (type) {
		case Paragraph.PARAGRAPH_IS_UNKNOWN: res = "unknown"; break;
		case Paragraph.PARAGRAPH_IS_NORMAL: res = "normal"; break;
		case Paragraph.PARAGRAPH_IS_SPACE: res = "space"; break;
		default: res = "???"; break;
		}
		return res;
	}
	
	private String GetSenType(int type) {
		String res = null;
		switch (type) {
		case Sentence.SENTENCE_IS_UNKNOWN: res = "unknown"; break;
		case Sentence.SENTENCE_IS_NORMAL: res = "normal"; break;
		case Sentence.SENTENCE_IS_SPACE: res = "space"; break;
		case Sentence.SENTENCE_IS_PARAGRAPH: res = "paragraph"; break;
		default: res = "???"; break;
		}
		return res;
	}
	
	/**
	 * Closes the four row statements first, so no structure rows can be written afterwards, then
	 * writes lemma frequencies before token frequencies so that each token's LEMGID already
	 * exists. A failed row is printed and skipped; a failure to prepare or close a statement
	 * abandons the rest.
	 */
	@Override
	public void EndOfProcessing() {
		String token;
		String lemma;
		TokenInfo tinfo;
		LemmaInfo linfo;

		try {
			docstmt.close();
			parstmt.close();
			senstmt.close();
			tokstmt.close();
			System.out.println("DBMonitor: Writting Lemmas.");
			PreparedStatement stmt = connection.prepareStatement("INSERT INTO FREQLEMMA VALUES (?, ?, ?)");
			Iterator<String> it = lemmas.keySet().iterator();
			while (it.hasNext()) {
				lemma = it.next();
				linfo = lemmas.get(lemma);
				try {
					stmt.setInt(1, linfo.glidx);
					stmt.setString(2, linfo.lemma);
					stmt.setInt(3, linfo.count);
					stmt.executeUpdate();
				} catch (SQLException sex) {
					System.out.println("Cannot insert (lemma:" + lemma + ", count:" + linfo.count + ")");
					sex.printStackTrace();
				}
			}
			stmt.close();
			System.out.println("DBMonitor: Writting Tokens.");
			stmt = connection.prepareStatement("INSERT INTO FREQTOKEN VALUES (?, ?, ?, ?)");
			Iterator<String> it1 = tokens.keySet().iterator();
			while (it1.hasNext()) {
				token = it1.next();
				tinfo = tokens.get(token);
				try {
					stmt.setInt(1, tinfo.gtidx);
					stmt.setString(2, tinfo.token);
					stmt.setInt(3, tinfo.glidx);
					stmt.setInt(4, tinfo.count);
					stmt.executeUpdate();
				} catch (SQLException sex) {
					System.out.println("Cannot insert (token:" + tinfo.token + ", lemma:" + tinfo.lemma + ", count:" + tinfo.count + ")");
					sex.printStackTrace();
				}
			}
			stmt.close();
			stmt = null;
		} catch (SQLException sex) {
			sex.printStackTrace(); System.out.println();
			tokstmt = senstmt = parstmt = docstmt = null;
		}
	}

	@Override
	public boolean NewDocument(IDocument document) {
		String catalog, name, text;
		docid++; tokid = senid = parid = 0;
		try {
			catalog = document.GetCatalog();
			name = document.GetName();
			// A failure reading the contents is caught below and reported as false, with docid
			// already advanced.
			text = new String(document.GetContents());
			docstmt.setInt(1, docid);
			docstmt.setString(2, name);
			docstmt.setString(3, catalog);
			docstmt.setString(4, text.replaceAll("[\r\n \t]+", " "));	// collapse whitespace runs into single spaces
			docstmt.executeUpdate();
		} catch (Exception ex) {
			ex.printStackTrace(); System.out.println();
			return false;
			
		}
		return true;
	}

	@Override
	public boolean NewParagraph(Paragraph paragraph) {
		parid++; tokid = senid = 0;
		try {
			String text = paragraph.toString();
			parstmt.setInt(1, docid);
			parstmt.setInt(2, parid);
			parstmt.setString(3, GetParType(paragraph.type));
			parstmt.setString(4, text);
			parstmt.executeUpdate();
		} catch (SQLException sex) {
			sex.printStackTrace(); System.out.println();
			return false;
		}
		return true;
	}

	@Override
	public boolean NewSentence(Sentence sentence) {
		senid++; tokid = 0;
		try {
			String text = sentence.toString();
			senstmt.setInt(1, docid);
			senstmt.setInt(2, parid);
			senstmt.setInt(3, senid);
			senstmt.setString(4, GetSenType(sentence.type));
			senstmt.setString(5, text);
			senstmt.executeUpdate();
		} catch (SQLException sex) {
			sex.printStackTrace(); System.out.println();
			return false;
		}
		return true;
	}

	@Override
	public boolean NewToken(Token token) {
		tokid++;
		try {
			TokenInfo tinfo;
			LemmaInfo linfo ;
			// The normalized form is both the stored TOKCHARS and the key for frequency counting.
			String text = token.toNormaString();
			String lemma = "";
			String pos = "";
			// Only a token with at least one dictionary id gets a POS and lemma, both from its
			// first id; other tokens keep empty strings and all share the lemma entry keyed by "".
			if (token.cids > 0)	{
				morpho.get_aset(token.ids[0], attrs);
				pos = IMorphology.GetPOS(attrs);
				lemma = morpho.get_hw(token.ids[0]);
			}
			tokstmt.setInt(1, docid);
			tokstmt.setInt(2, parid);
			tokstmt.setInt(3, senid);
			tokstmt.setInt(4, tokid);
			tokstmt.setString(5, Locale.getType(token.type));
			tokstmt.setString(6, pos);
			tokstmt.setString(7, text);
			// The row is inserted before counting, so a failed insert leaves the frequencies
			// unchanged.
			tokstmt.executeUpdate();
			tinfo = tokens.get(text);
			linfo = null;
			// Repeat token: its count rises, and so does the count of the lemma recorded at its
			// first occurrence, even if this occurrence resolved to another lemma.
			if (tinfo != null) {
				tinfo.count++;
				linfo = lemmas.get(tinfo.lemma);
				if (linfo == null) {
					System.out.println("Cannot find frequency for lemma: <" + tinfo.lemma + ">");
					linfo = new LemmaInfo();
					linfo.count = 1;
					linfo.glidx = ++glidx;
					linfo.lemma = lemma;
					lemmas.put(lemma, linfo);
				} else {
					linfo.count++;
				}
			} else {
				// First sighting: the lemma entry is found or created, then the token gets the
				// next id and links to that lemma's id. Example: "houses" with lemma "house" first
				// gets lemma id 1 and token id 1; a later "house" raises that lemma's count to 2
				// and gets token id 2 with lemma id 1.
				linfo = lemmas.get(lemma);
				if (linfo == null) {
					linfo = new LemmaInfo();
					linfo.count = 1;
					linfo.glidx = ++glidx;
					linfo.lemma = lemma;
					lemmas.put(lemma, linfo);
				} else {
					linfo.count++;
				}
				tinfo = new TokenInfo();
				tinfo.count = 1;
				tinfo.glidx = linfo.glidx;
				tinfo.lemma = lemma;
				tinfo.gtidx = ++gtidx;
				tinfo.token = text;
				tokens.put(text, tinfo);
			}
		} catch (Exception sex) {
			sex.printStackTrace(); System.out.println();
			return false;
		}
		return true;
	}
	
	/**
	 * Analysis start and end are accepted with no database write.
	 */
	@Override
	public boolean StartAnalysis(String analysis_name) {
		return true;
	}

	@Override
	public boolean EndAnalysis(String analysis_name) {
		return true;
	}

	@Override
	public void UseProperties(Map<String, Object> properties) {
		// Takes the main dictionary from the properties map; a value of another type fails here
		// with a ClassCastException, and a missing key leaves morpho null.
		morpho = (Morphology)properties.get("analyzer.main.dic");
	}

	/**
	 * Span edits are accepted without being recorded.
	 */
	@Override
	public boolean DeleteTextSpan(TextSpan span) {
		return true;
	}

	@Override
	public boolean ModifyTextSpan(TextSpan span) {
		return true;
	}

	@Override
	public boolean NewTextSpan(TextSpan span) {
		return true;
	}

	@Override
	public boolean ReduceTextSpans(TextSpan result, TextSpan... spans) {
		return true;
	}
}
