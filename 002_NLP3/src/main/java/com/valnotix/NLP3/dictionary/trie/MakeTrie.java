package com.valnotix.NLP3.dictionary.trie;

import com.valnotix.NLP3.interfaces.ILocale;
import com.valnotix.NLP3.utils.FileUtils;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A program for testing representation of TRIE and comparing speed of
 * construction and speed of testing words using TRIE and compressed TRIE
 * structures
 */

public class MakeTrie
{
	/**
	 * currentTimeMillis counts milliseconds, so elapsed times are divided by this to get seconds;
	 * 2500 ms gives 2.5.
	 */
	final static double CLOCKS_PER_SEC =1000;
	/**
	 * Totals for the current phase only; main resets them to zero before each measured phase after
	 * the first.
	 */
	private static long n_strings;
	private static long n_chars;

    /**
     * Loads the lexicon TRIE up with strings from the stream source.
     */
	static void make_trie (TRIE lexicon_trie, Reader lex_file)
                        throws Exception {
		char[] wrd = new char[FileUtils.MAX_NAME_LEN + 1];
		int len;
        // One shared instance is attached to every word. Values are compared by identity, so a
        // repeated word does not add a second entry.
        SuffixIndex invalid = new SuffixIndex();

		// The end of input (-1) ends the loop; blank lines are skipped.
		while ((len = FileUtils.read_cstring(lex_file,wrd)) >= 0) {
			if (len == 0) continue;
			n_strings++;
			// The +1 counts each string's terminator.
			n_chars += len + 1;
			// AddKeyValue reads the key up to the first '\0' in the buffer, not up to len.
			lexicon_trie.AddKeyValue (wrd, invalid);
		}
    }

    /**
     * Checks if strings form stream source are stored in the uncompressed TRIE.
     */
	static void test_trie(TRIE trie, Reader lex_file)
		throws Exception {
		char[] wrd = new char[FileUtils.MAX_NAME_LEN + 1];
		int len;
		while ((len = FileUtils.read_cstring(lex_file,wrd)) >= 0) {
			if (len == 0) continue;
			n_strings ++;
			n_chars += len+1;
			String s = new String(wrd,0,len);
			if (s.equals("Aaronson")) System.out.println();
			if (!trie.CheckKey(wrd,len)) System.out.println("Word: "+new String(wrd,0,len)+" nor found.");
		}
	}

    /**
     * Checks if strings form stream source are stored in the comressed TRIE.
     */
	static void test_ctrie (CompressedTRIE ctrie, Reader lex_file)
                         throws Exception {
		char[] wrd = new char[FileUtils.MAX_NAME_LEN + 1];
		int len;

		while ((len = FileUtils.read_cstring(lex_file, wrd)) >= 0) {
			if (len == 0) continue;
			n_strings ++;
			n_chars += len+1;
			if (!ctrie.CheckWord(wrd, 0, len)) {
				System.out.println("Word: "+new String(wrd,0,len)+" not found.");
			}
		}
	}

    /**
     * Loads the TRIE with the reversed strings from the stream source.
     */
	static void make_reverse_trie(TRIE trie,Reader lex_file, ILocale locale)
                               throws Exception {
		char[] wrd = new char[FileUtils.MAX_NAME_LEN + 1];
		int len;
		int i;
		while ((len=FileUtils.read_cstring(lex_file,wrd)) >= 0) {
			if (len == 0) continue;
			n_strings++;
			n_chars += len+1;
			// Reverses the first len characters in place. For len 5 it swaps 0 with 4 and 1 with
			// 3, and the middle character stays put.
			for (i = 0; i < len/2; i++) {
				char tmp = wrd[i];
				wrd[i] = wrd[len-1-i];
				wrd[len-1-i] = tmp;
            }

			trie.AddKeyValue(wrd,null);
        }
    }

	private static void show_stat(double exec_time)
    {
		System.out.println("\t"+n_strings+" strings\t"+n_chars+" characters");
		System.out.println("\tExecution time: "+exec_time+"seconds");
		// Dividing a double by zero would print Infinity, so the speed line is skipped when no
		// time was measured.
		if(exec_time == 0) return;
		System.out.println("\tExecution speed: "+(n_strings/exec_time)+" wps, "+(n_chars/exec_time)+" cps");
    }

	/**
	 * Always throws, so main never continues after calling it.
	 */
	private static void show_info() throws Exception {
		System.out.println("Usage: MakeTrie -m trie_file lexicon_file -- make & save lexicon.trie");
		System.out.println("     : MakeTrie -c lexicon_file test_file -- make & test lexicon.trie");
		System.out.println("     : MakeTrie -t lexicon_file test_file -- test compressed lexicon.trie");
		throw new Exception("Illegal use of MakeTrie module.");
    }

	public static void main(String[] args) throws Exception
   	{
		long t1, t2;

		if (args.length != 3) {
			show_info();
       }
		if (args[0].equals("-t")) {
			System.out.println("Opening & Loading Compressed TRIE in memory.");

			//Test if lexicon TRIE can load in the memory.
			InputStream dat_file = new FileInputStream(args[1]);
			CompressedTRIE lexicon = new CompressedTRIE();
			lexicon.LoadData(dat_file);
			dat_file.close();

			//Check if rdict words are found in lexicon TRIE & calculate statistics.
			Reader wrds_stream = FileUtils.toReader(new FileInputStream(args[2]));
			System.out.println("Testing TRIE with words from file: "+args[2]);
			n_strings = n_chars = 0;
			t1 = System.currentTimeMillis();
			test_ctrie(lexicon,wrds_stream);
			wrds_stream.close();
			t2 = System.currentTimeMillis();
			System.out.println("Compressed TRIE testing statistics.");
			show_stat((t2-t1)/ CLOCKS_PER_SEC);

		} else if (args[0].equals("-m")) {
			System.out.println("Creating TRIE in memory.");

			//Load contents from lexicon file into TRIE.
			t1 = System.currentTimeMillis();
			Reader lex_stream = FileUtils.toReader(new FileInputStream(args[2]));
			TRIE trie = new TRIE();
			make_trie(trie,lex_stream);

			//Prune TRIE.
			System.out.println("Pruning TRIE.");
			// Pruning must follow every insertion, because a pruned TRIE rejects AddKeyValue.
			trie.prune_trie(trie.root);

			//Store TRIE to file.
			System.out.println("Storing TRIE.");
			// In -m mode args[1] is the output file and args[2] is the lexicon.
			DataOutputStream trie_stream = new DataOutputStream(new FileOutputStream(args[1]));
			trie.store_trie(trie_stream);

			//Close streams & calculate statistics.
			trie_stream.close();
			lex_stream.close();
			t2 = System.currentTimeMillis();
			System.out.println("TRIE construction & save statistics.");
			show_stat((t2-t1)/ CLOCKS_PER_SEC);

		} else if (args[0].equals("-c")) {
			System.out.println("Creating TRIE in memory.");

			//Load contents from lexicon file into TRIE.
			t1 = System.currentTimeMillis();
			InputStreamReader lex_stream = new InputStreamReader(new FileInputStream(args[1]));
			TRIE trie = new TRIE();
			make_trie(trie,lex_stream);
			lex_stream.close();

			//Close stream & calculate statistics.
			lex_stream.close();
			t2 = System.currentTimeMillis();
			System.out.println("TRIE construction statistics.");
			show_stat((t2-t1)/ CLOCKS_PER_SEC);

			//Check if rdict words are found in lexicon TRIE & calculate statistics.
			System.out.println("Testing TRIE with words from file: "+args[2]);
			// Every word of the test file that is not in the lexicon is reported.
			n_strings = n_chars = 0;
			t1 = System.currentTimeMillis();
			lex_stream = new InputStreamReader(new FileInputStream(args[2]));
			test_trie(trie,lex_stream);
			t2 = System.currentTimeMillis();

			System.out.println("TRIE testing statistics.");
			show_stat((t2-t1)/ CLOCKS_PER_SEC);
			lex_stream.close();

			System.out.println("Pruning TRIE.");
			// The pruned form is then tested with the same words, so its lookups and speed can be
			// compared.
			trie.prune_trie(trie.root);

			//Check if rdict words are found in pruned TRIE & calculate statistics.
			System.out.println("Testing pruned TRIE with words from file: "+args[2]);
			n_strings = n_chars = 0;
			t1 = System.currentTimeMillis();
			lex_stream = new InputStreamReader( new FileInputStream(args[2]));
			test_trie(trie, lex_stream);
			t2 = System.currentTimeMillis();
			System.out.println("Pruned TRIE testing statistics.");
			show_stat((t2-t1)/ CLOCKS_PER_SEC);
			lex_stream.close();

		} else {
			show_info();
		}
    }
}
