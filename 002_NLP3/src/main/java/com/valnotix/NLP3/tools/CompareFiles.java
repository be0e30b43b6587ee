/*
 * Reads the words of the first file into a sorted set, then writes to the results file, in UTF-8
 * with CRLF endings, each word of the second file that the set lacks. Unless -b is given, words on
 * both sides pass through Accentuator.RemoveBreathings before they are stored or looked up, so
 * both files are compared in the same form.
 */
package com.valnotix.NLP3.tools;

import com.valnotix.NLP3.utils.Accentuator;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.TreeSet;

public class CompareFiles {
	
	static void Usage(String msg) {
		System.out.println("Illegal usage: " + msg);
		System.out.println("Usage: Compare [-b] file1 file2 results");
		System.exit(1);
	}

	public static void main(String[] args) {
		boolean breathings = false;
		if (args.length != 4 && args.length != 3)
			Usage("Wrong number of arguments");
		// The flag is recognized only as the first of four arguments; with three arguments
		// breathings stays false.
		if (args.length == 4 && args[0].equals("-b"))
			breathings = true;
		else if (args.length == 4)
			Usage("Wrong first argument. Only -b is permitted");
		// With the flag every file argument shifts one place right, so "-b a b r" and "a b r" name
		// the same three files.
		String file1 = args.length == 4 ? args[1] : args[0];
		String file2 = args.length == 4 ? args[2] : args[1];
		String rslts = args.length == 4 ? args[3] : args[2];
		Compare(file1, file2, rslts, breathings);
	}
	
	static void Compare(String file1, String file2, String rslts, boolean breathings) {
		try {
			TreeSet<String> dict = new TreeSet<String>();
			String str;
			int		count;
			char[]	word = new char[FileUtils.MAX_NAME_LEN + 1];
			try (Reader reader1 = FileUtils.toReader(new FileInputStream(file1));
			Reader reader2 = FileUtils.toReader(new FileInputStream(file2));
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(rslts), "UTF-8")) {
			
			// Reading stops at the end of input (-1); blank lines are skipped.
			while ((count = FileUtils.read_cstring(reader1, word)) >= 0) {
				if (count == 0) continue;
				str = new String(word, 0, count);
				if (breathings == false)
					str = Accentuator.RemoveBreathings(str);
				dict.add(str);
			}
			
			while ((count = FileUtils.read_cstring(reader2, word)) >= 0) {
				if (count == 0) continue;
				str = new String(word, 0, count);
				if (breathings == false)
					str = Accentuator.RemoveBreathings(str);
				// The set holds only first-file words, so a missing word repeated in the second
				// file is written once per occurrence.
				if (dict.contains(str) == false)
					writer.write(str + "\r\n");
			}
			}
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}

}
