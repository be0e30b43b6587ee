package com.valnotix.NLP3.utils;

/**
 * The public class that contains the ShowStats methods,
 * which display (time and space) compilation
 * statistics (execution time, memory requirements, etc) for the
 * stemmer automaton that creates the stemmed forms when a word is fed
 * to the stemmer. This is a simple utility that can be used to
 * measure the time and space requirements of the underlying
 * automaton structure used to compute the stemmed forms.
 * 
 */
public class DictStats {
	
	/**
	 * Public counters that callers update; this class only zeroes them.
	 */
	public int num_of_transitions;
	public int num_of_nodes;
	public int num_of_words;
	public int num_of_characters;

	public DictStats () {
		num_of_transitions = 0;
		num_of_nodes = 0;
		num_of_words = 0;
		num_of_characters = 0;
	}

	/**
	 * Displays the stats and the speed of the execution for the current string parameters
	 * @param exec_time The time in seconds spent for all calls to WName2Stem()
	 * @param n_strings The total number of strings that were sent to WName2Stem
	 * @param n_chars The total number of characters that were sent to the stemmer along
	 * with all requests for stemmed forms.
	 * @param aut_size The size in words as it returned from automaton->GetSize()
	 */
	public void ShowStats (double exec_time, long n_strings, long n_chars, long aut_size) {
		
		System.out.println (n_strings + " strings\t" + n_chars + " characters");
		System.out.println ("Execution time: " + exec_time + " seconds");

		// Skips the rate line rather than printing Infinity for a zero time.
		if (exec_time != 0)
			System.out.println ("Execution speed: " + (n_strings / exec_time) + " wps, " + (n_chars  / exec_time) + " cps");
		
		// aut_size counts 4-byte words. For example, 1000 prints 4000 bytes.
		if (aut_size != 0)
			System.out.println ("Size of the automaton: " + (aut_size * 4) + " bytes"); // assuming that each word takes 4 bytes
	}
	
	
	/**
	 * Displays the stats and the speed of the execution for the given parameters
	 * @param exec_time The time in millisecs spent for all stemming
	 * @param n_files The total number of files that were stemmed
	 * @param n_strings The total number of strings that were stemmed
	 * @param n_chars The total number of characters that were issued
	 */
	public static void ShowStats (long exec_time, long n_files, long n_strings, long n_chars) {
		long time = exec_time;
		
		System.out.println (n_files + " files \t" + n_strings + " strings\t" + n_chars + " characters");
		System.out.print ("Execution time: ");
		
		// Splits milliseconds into units. For example, 3725500 prints "1 hours 2 mins 5 secs 500
		// millisecs".
		if (time > 3600000) {
			System.out.print (exec_time / 3600000 + " hours ");
			time = time % 3600000;
		}
		if (time > 60000) {
			System.out.print (time / 60000 + " mins ");
			time = time % 60000;
		}
		if (time > 1000) {
			System.out.print (time / 1000 + " secs ");
			time = time % 1000;
		}
		if (time != 0)
			System.out.print (time + " millisecs ");

		System.out.println();
		
		// exec_time is in milliseconds, so rates are per millisecond. The double avoids integer
		// division.
		double extime = exec_time;
		if (extime != 0)
			System.out.println ("Execution speed: " + (n_files / extime) + " fpms, " + (n_strings / extime) + " tpms, " + (n_chars / extime) + " cpms");
			
	}
	
	/** 
	 * Displays the difference between the two times.
	 * @param t1 An execution start time.
	 * @param t2 An execution end time.
	 */
	public static void ShowStats (long t1, long t2) {
		
		System.out.println ("Execution time: " + (t2 - t1) + " milliseconds");
	}
	
}
