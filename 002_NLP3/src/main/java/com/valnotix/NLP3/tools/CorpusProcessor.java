/*
 * Walks a directory tree, tokenizes each HTML, text or zip-archived document, and checks every
 * token against a lexicon with a Speller. Each distinct word the speller rejects is recorded once
 * per run with up to ten suggestions and its surrounding context, as a row of a TOKENS table over
 * JDBC, as a tab-separated ISO-8859-7 line in a file, or only counted when no output is given. The
 * static fields carry the shared state: LoadLexicon sets tokenizer and speller, main sets
 * out_stream and the mode flags, and DictStats prints the counters at the end, so the lexicon and
 * output must be set up before TokenizeDir runs.
 */
package com.valnotix.NLP3.tools;

import com.valnotix.NLP3.NLPTools.ITokenizer;
import com.valnotix.NLP3.NLPTools.LexiconDoc;
import com.valnotix.NLP3.NLPTools.speller.Speller;
import com.valnotix.NLP3.NLPTools.tokenizer.ReaderTokenizer;
import com.valnotix.NLP3.interfaces.IAlternatives;
import com.valnotix.NLP3.interfaces.ILexiconDoc;
import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.interfaces.Token;
import com.valnotix.NLP3.locale.Locale;
import com.valnotix.NLP3.locale.NLP_Factory;
import com.valnotix.NLP3.utils.CharUtils;
import com.valnotix.NLP3.utils.DictStats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.htmlparser.beans.StringBean;
import org.htmlparser.util.ParserException;

public class CorpusProcessor {
	
	/**
	 * Parallel arrays: html_types[i] says whether an entry ending in file_types[i] is parsed as
	 * HTML; no suffix ends another, so at most one matches a name.
	 */
	private static String[] file_types = {".html", ".htm", ".txt", ".text", ".zip"};
	private static boolean[] html_types = {true, true, false, false, false};
	private static String[] zip_types = {".zip", ".jar"};
	private static FileNameFilter filter = new FileNameFilter(file_types);
	/**
	 * One Token object is reused for every read_token call across all files.
	 */
	private static Token token = new Token();
	private static ReaderTokenizer tokenizer = null;
	private static Speller speller = null;
	private static long num_of_tokens = 0;
	private static long num_of_files = 0;
	private static long num_of_chars = 0;
	private static boolean sql_db = false;
	private static boolean store_tokens = true;
	/**
	 * Rejected words seen so far in the whole run, so each one is recorded only at its first
	 * occurrence.
	 */
	private static TreeSet<String> tokens = new TreeSet<String>();
	/**
	 * Holds the JDBC Connection when sql_db is set and the FileOutputStream otherwise; it stays
	 * unset when only two arguments are given.
	 */
	private static Object out_stream;
	
	/**
	 * These three flags are private and never assigned elsewhere in this class, so they keep these
	 * values for the whole run.
	 */
	private static boolean old_files = false;
	private static boolean drop_old_table = false;
	private static boolean convert_to_text = true;
	
	/**
	 * In database mode the optional drop ignores any failure, e.g. a missing table; a failed
	 * CREATE is only printed unless the old table was dropped, so an existing TOKENS table is
	 * reused.
	 */
	private static void CreateTokensTable() throws Exception {
		if (sql_db) {
			Connection connection = (Connection) out_stream;
			Statement stmt = null;
			
			try {
				if (drop_old_table) {
					stmt = connection.createStatement();
					stmt.executeUpdate("DROP TABLE TOKENS");
					stmt.close();
					stmt = null;
				}
			} catch(SQLException e) { }
			try {
				stmt = connection.createStatement();
				stmt.executeUpdate("CREATE TABLE TOKENS (TOKCHARS NVARCHAR(128) NOT NULL, TOKTYPE NVARCHAR(32) NOT NULL, TOKALTS NVARCHAR(220), TOKCONTEXT NVARCHAR(220))");
				stmt.close();
				stmt = null;
			} catch(SQLException sex) {
				System.out.println(sex.getMessage());
				if (drop_old_table) 
					throw sex;
			}
		} else {
			FileOutputStream stream = (FileOutputStream) out_stream;
			// In file mode the header line is written once, before any token row.
			stream.write("TOKEN\tTYPE\tALTERNATIVES\t\t\t\t\tCONTEXT".getBytes("ISO-8859-7"));
			stream.write("\r\n".getBytes("ISO-8859-7"));
		}
	}
	
	/**
	 * Counts every call, even when storing is off. File rows hold the counter, token, type,
	 * alternatives and context.
	 */
	private static void add(String token, String type, String alternatives, String context) throws Exception {
		num_of_tokens++;
		
		if (store_tokens == false)
			return;
		
		if (sql_db) {
			try {
				Connection connection = (Connection) out_stream;
				PreparedStatement  stmt = null;
				
				stmt = connection.prepareStatement("INSERT INTO TOKENS VALUES (?, ?, ?, ?)");
				stmt.setString(1, token);		/* token */
				stmt.setString(2, type);		/* type */
				stmt.setString(3, alternatives);		/* alternatives */
				// Runs of CR, LF, space and tab collapse to one space so each context fits on one
				// row, e.g. a line break plus a tab between two words becomes a single space.
				stmt.setString(4, context.replaceAll("[\r\n \t]+", " "));	/* context */
				stmt.executeUpdate();
				stmt.close();
				stmt = null;
			}
			catch(SQLException sex) {
				System.out.println(sex.getMessage());
			}
		} else {
			FileOutputStream stream = (FileOutputStream) out_stream;
			String str_pos = Long.toString(num_of_tokens);
			stream.write(str_pos.getBytes("ISO-8859-7")); 
			stream.write("\t".getBytes("ISO-8859-7"));
			stream.write(token.getBytes("ISO-8859-7"));
			stream.write("\t".getBytes("ISO-8859-7"));
			stream.write(type.getBytes("ISO-8859-7"));
			stream.write("\t".getBytes("ISO-8859-7"));
			stream.write((alternatives + "\t").getBytes("ISO-8859-7"));
			stream.write(context.replaceAll("[\r\n \t]+", " ").getBytes("ISO-8859-7"));
			stream.write("\r\n".getBytes("ISO-8859-7"));
		}
	}
	
	/**
	 * These locals shadow the static counters. The run totals change only through add(),
	 * num_of_files and num_of_chars.
	 */
	private static void TokenizeStream(Reader reader, String sname) throws Exception {
		int type, length, i, calts, num_of_tokens, num_of_unknown_words;
		char[] alt = new char[256];
		IAlternatives alts;
		String tokchars, tokalts;
		
		num_of_tokens = 0;
		num_of_unknown_words = 0;
		// Every stream counts as a file, even one that yields no tokens.
		num_of_files++;
		tokenizer.reset(reader);
		length = 0;
		
		// A zero-length read ends the whole stream; any other exit from the inner loop comes back
		// here to add the length and read on, while known words and repeated unknown words
		// continue in the inner loop without being counted.
		read_loop:
		for (;;) {
			try {
				for (;;) {
					length = tokenizer.read_token(token);
					if (length == 0)
						break read_loop;
					tokalts = "";
					if (token.type == 0)
						break;
					
					type = token.type;
					num_of_tokens++;
					if (speller.Check(token) == false) {
						//
						// check for duplicate strings
						//
						tokchars = token.toString();
						// The set is static, so a word already recorded from an earlier file is
						// also skipped here without a row.
						if (tokens.contains(tokchars) == true)
							continue;
						tokens.add(tokchars);
						
						if (((alts = speller.Correct(token)) != null) && (alts.Count() > 0)) {

							calts = alts.Count();
							// At most ten suggestions are kept, each followed by "|", so
							// suggestions a, b and c give "a|b|c|"; wcslen takes each one's length
							// from the alt buffer.
							if (calts > 10) calts = 10;
							for (i = 0; i < calts; i++) {
								tokalts += new String(alts.Get(i, alt), 0, CharUtils.wcslen(alt));
								tokalts += "|";
							}
						} 
						else {
							// "*" marks a rejected word for which the speller offers no
							// suggestions.
							tokalts = "*";
						}
						num_of_unknown_words++;
						add(tokchars, Locale.getType(type), tokalts, tokenizer.context());
						// When the read covered more characters than the token itself, the
						// trailing ones go back through unget, e.g. length 7 with tokstart 0 and
						// toklength 5 hands back 2 characters to be read again.
						if (token.length > token.tokstart + token.toklength)
							tokenizer.unget(token.length - (token.tokstart + token.toklength));
						break;
					}
				}
			} catch (ITokenizer.LongTokenException ltex) {
				// A too-long token is reported and skipped, and reading resumes on the same
				// stream.
				System.out.println();
				System.out.println("Token: '" + ltex.getToken() + "' is very big to be a real token.");
			}
			// only tokens of type 0, reported unknown words and over-long tokens are counted here
			num_of_chars += length;
		}
		
		System.out.println("Processing stream : " + sname);
	}

	/**
	 * Recursive walk: subdirectories are descended, .zip and .jar files are opened as archives,
	 * and other accepted files are read with FileReader in the platform's default character set,
	 * each closed by the try block.
	 */
	private static void TokenizeDir(File dir) throws Exception {
		System.out.println();
		System.out.println("Processing Disk DIRECTORY: " + dir.getCanonicalPath());
		File[] files = dir.listFiles(filter);
		if (files == null) {
			System.out.println("Cannot read directory: " + dir);
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				TokenizeDir(files[i]);
			} else if (IsTypeOf(zip_types, files[i].getName())) {
				TokenizeZipFile(files[i]);
			} else {
				try (FileReader reader = new FileReader(files[i])) {
					TokenizeStream(reader, files[i].getName());
				}
			}
		}
	}

	/**
	 * Copies every character from in to out and closes the output; any exception is printed and
	 * swallowed, so callers never see a failure.
	 */
	public static void Copy(Reader in, Writer out) {
		try {
			char[] bt = new char[1024];
			int n;
			BufferedReader bin = new BufferedReader(in);
			BufferedWriter bout = new BufferedWriter(out);
			while((n = bin.read(bt)) != -1) {
				bout.write(bt, 0, n);
			}
			bout.flush();
			bout.close();
		} catch(Exception ex) {  System.out.println(ex); }
	}

	/**
	 * Each file entry is tested against every suffix in file_types; HTML entries are either copied
	 * to a temp file and reduced to text with htmlparser's StringBean or read straight into
	 * memory, other matching entries are read as ISO-8859-7 text, and entries matching no suffix
	 * are reported as not processed.
	 */
	private static void TokenizeZipFile(File file) throws Exception {
		int 		i;
		boolean 	found;
		System.out.println();
		try (ZipFile zip_file = new ZipFile(file)) {
		Enumeration entries = zip_file.entries();
		entries_loop:
		while(entries.hasMoreElements()) {
			ZipEntry zip_entry = (ZipEntry)entries.nextElement();
			
			if(zip_entry.isDirectory()) {
				// Loop until the next file
				System.out.println();
				System.out.println("Processing Zip DIRECTORY: " + zip_entry.getName());
			} else {
				String filename = zip_entry.getName();
				found = false;
				for (i = 0; i < file_types.length; ++i) {
					// The name must be strictly longer than the suffix, so an entry named just
					// ".txt" does not match.
					if ((filename.length() > file_types[i].length()) && filename.substring(filename.length() - file_types[i].length()).equals(file_types[i])) {
						if (html_types[i] == true) {
							File tmpFile = null;
							String content = "";
							if (convert_to_text) {
								tmpFile = File.createTempFile("tmp", ".html");
								if (old_files) {
									// With old_files the entry is decoded as ISO-8859-7, otherwise
									// as Windows-1253; the temp file is written in Windows-1253
									// either way.
									Copy(new InputStreamReader(zip_file.getInputStream(zip_entry), "ISO-8859-7")
										,new OutputStreamWriter(new FileOutputStream(tmpFile), "Windows-1253"));
								} else {
									Copy(new InputStreamReader(zip_file.getInputStream(zip_entry), "Windows-1253")
										,new OutputStreamWriter(new FileOutputStream(tmpFile), "Windows-1253"));
								}
							} else {
								InputStreamReader reader;
								if (old_files) {
									reader = new InputStreamReader(zip_file.getInputStream(zip_entry), "ISO-8859-7"); // Greek
								} else {
									reader = new InputStreamReader(zip_file.getInputStream(zip_entry), "Cp1253"); // Windows Greek
								}
								char[] buffer = new char[(int) zip_entry.getSize()];
								reader.read(buffer);
								content = new String(buffer);
							}
							try {
								if (convert_to_text) {
									StringBean	sb = new StringBean();
									sb.setLinks(false);
									sb.setURL(tmpFile.toURL().toString());
									content = sb.getStrings();
									sb = null;
									System.gc();
									
									if (old_files) {
										// Every char of the parsed text is turned back into its
										// ISO-8859-1 byte, and that byte is decoded again as
										// ISO-8859-7.
										content = new String(content.getBytes("ISO-8859-1"), "ISO-8859-7");
										System.gc();
									}
								}
								CharArrayReader reader = new CharArrayReader(content.toCharArray());
								TokenizeStream(reader, filename);
								found = true;
							} catch (ParserException pex) {
								pex.printStackTrace();
								// skip the rest of this entry, without the "not processed" notice
								continue entries_loop;
							} finally {
								// The finally block also runs when the catch continues to the next
								// entry, so the temp file is removed after a parse error too.
								if (convert_to_text) {
									tmpFile.delete();
								}
							}
						} else {
							// Non-HTML entries are always decoded as ISO-8859-7, whatever
							// old_files says.
							InputStream stream = zip_file.getInputStream(zip_entry);
							if (stream != null) {
								InputStreamReader reader = new InputStreamReader(stream, "ISO-8859-7");
								TokenizeStream(reader, filename);
								found = true;
							} else {
								System.out.println("Cannot get stream for entry: " + filename);
							}
						}
					}
				}
				if (found == false) {
					System.out.println("File: " + filename + " will not be processed.");
				}
			}
		}
		}
	}
	
	/**
	 * Case-sensitive suffix test, e.g. "a.TXT" does not match ".txt".
	 */
	private static boolean IsTypeOf(String[] types, String filename) {
		for (int i = 0; i < types.length; ++i) {
			if ((filename.length() > types[i].length()) && filename.substring(filename.length() - types[i].length()).equals(types[i]))
				return true;
		}
		return false;
	}
	
	static class FileNameFilter implements FileFilter {

		private String[] types;
		
		FileNameFilter(String[] types) {
			this.types = types;
		}
		
		public boolean accept(File pathname) {
			if (pathname.isDirectory() == true) {
				return true;
			}
			return IsTypeOf(types, pathname.getName());
		}
	}
	
	/**
	 * Throws rather than exiting, so main ends with this exception after printing the usage text.
	 */
	private static void show_info() throws Exception {
		System.out.println("Usage: corpus_spell [-driver drive -url url [-user uid -pswd passwd]] dictionary dir");
		System.out.println("\t\t -- Tokenize & correct corpus text documents");
		
		throw new Exception("Illegal call of this module.");
	}
	
	/**
	 * Opens the lexicon document, makes it the only dictionary used by a new Speller and builds
	 * the tokenizer from locale (1032, 1) of the same factory. It must run before TokenizeDir,
	 * which needs both; main ignores the returned count.
	 */
	private static int LoadLexicon(String lex_doc_fname) throws Exception {
		NLP_Factory factory = new NLP_Factory();
		ILexiconDoc lexicon = new LexiconDoc(lex_doc_fname, factory);
		lexicon.Open(); 
		
		speller = new Speller(true);
		ILocale locale = factory.GetLocale(1032, 1);
		tokenizer = new ReaderTokenizer(locale);
		
		int[] dids = new int[1];
		dids[0] = speller.SetMainDict(lexicon);
		speller.UseDicts(dids, 1);
		
		return lexicon.Count();	
	}
	
	public static void main(String[] args) throws Exception {
		String	driver = "", url = "", uid = "", pswd = "";
		// Accepted forms are "dictionary dir", "-driver d -url u dictionary dir", and the same
		// with "-user uid -pswd pw" after the url, in that order.
		int		arg_idx = 0;
		// 
		// check for arguments
		//
		if (args.length != 10 && args.length != 6 && args.length != 2)
			show_info();
		//
		// load arguments
		//
		if (args.length > 2) {
			if (args[arg_idx++].equals("-driver") == true)
				driver = args[arg_idx++];
			else 
				show_info();
			
			if (args[arg_idx++].equals("-url") == true)
				url = args[arg_idx++];
			else
				show_info();
		}
		else {
			// With only two arguments nothing is stored: add just counts, and out_stream is never
			// set.
			store_tokens = false;
		}
		
		if (args.length == 10) {
			if (args[arg_idx++].equals("-user") == true)
				uid = args[arg_idx++];
			else 
				show_info();
				
			if (args[arg_idx++].equals("-pswd") == true)
				pswd = args[arg_idx++];
			else
				show_info();
		}
			
		LoadLexicon(args[arg_idx++]);
		
		File dir = new File(args[arg_idx]);
		if (dir.isDirectory() == false) 
			show_info();
		
		Connection connection = null;
		// the "disk" driver stores the tokens in the file given by the url
		if (args.length > 4) {
			// Any driver other than "disk" is loaded by class name and instantiated, and the
			// connection runs in auto-commit, so each INSERT in add is committed by itself.
			if (driver.equals("disk") == false) {
				sql_db = true;
				Class.forName(driver).newInstance();
				connection = DriverManager.getConnection(url, uid, pswd);
				connection.setAutoCommit(true);
				out_stream = connection;
			} else {
				out_stream = new FileOutputStream(url);
			}
			CreateTokensTable();
		}
		
		long t1 = System.currentTimeMillis();
		TokenizeDir(dir);
		long t2 = System.currentTimeMillis();
		
		if (args.length > 4 && sql_db == true && connection != null)
			connection.close();
		
		System.out.println();
		// The elapsed time covers only the directory walk, in milliseconds, and leaves out lexicon
		// loading.
		DictStats.ShowStats(t2 - t1, num_of_files, num_of_tokens, num_of_chars);
	}
}
