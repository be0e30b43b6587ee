/*
 * Reads the options and catalog paths, builds a disk or inflection corpus from the catalogs, loads
 * the synthesis properties and runs the corpus through a CorpusEngine. Each catalog is paired with
 * the character set in force where it appeared, and catalogs keep their command-line order.
 */
package com.valnotix.NLP3.tools;

import com.valnotix.NLP3.corpus.CorpusEngine;
import com.valnotix.NLP3.corpus.DiskCorpus;
import com.valnotix.NLP3.corpus.ICorpus;
import com.valnotix.NLP3.corpus.analyzer.Analyzer;
import com.valnotix.NLP3.corpus.analyzer.Synthesizer;
import com.valnotix.NLP3.corpus.inflection.InflectCorpus;
import com.valnotix.NLP3.corpus.monitor.ConsoleMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

/**
 *	This is the command-line engine for performing a "linear" analysis
 *  of a corpus. The corpus documents are processed by a Synthesizer
 *  (an Analyzer implementation) configured from the given synthesis
 *  properties file, while a console monitor reports the progress.
 */

public class CorpusAnalysis {
	
	private static void Usage(String msg) {
		System.out.println("Usage: CorpusAnalysis [-cs <char-set>] -synthesis <synthesis> -type <type> {catalog}");
		System.out.println("\ttype:  disk, inflection, db");
		System.exit(1);
	}
	
	public static void main(String[] args) throws Exception {
		File[] catalogs;
		String[] csets;
		String propsname, cs, type;
		int i, cidx;
		
		// Five is the fewest arguments that can hold -synthesis, -type, their two values and one
		// catalog.
		if (args.length < 5) {
			Usage("Illegal call. Missing options from command line.");
		}
		// The arrays have room for every argument except the four option words and values; cidx
		// counts the catalogs actually stored, e.g. seven arguments with -cs give arrays of three
		// and one catalog.
		catalogs = new File[args.length - 4];
		csets = new String[args.length - 4];
		cs = "Windows-1253"; 
		cidx = 0; propsname = null; type = null;
		for (i = 0; i < args.length; ++i) {
			if (args[i].equals("-cs")) {
				cs = args[++i];
			} else if (args[i].equals("-synthesis")) {
				propsname = args[++i];
			} else if (args[i].equals("-type")) {
				type = args[++i];
			} else {
				// A -cs option applies only to catalogs after it, so "a -cs UTF-8 b" pairs a with
				// Windows-1253 and b with UTF-8.
				csets[cidx] = cs;
				catalogs[cidx++] = new File(args[i]);
			}
		}
		if (propsname == null) {
			Usage("Missing -synthesis <synthesis> argument");
		}
		if (type == null) {
			Usage("Missing -type <type> argument");
		}
		
		ConsoleMonitor monitor = new ConsoleMonitor();
		ICorpus corpus = null;
		CorpusEngine engine = new CorpusEngine();
		if (type.equals("disk")) {
			corpus = new DiskCorpus(catalogs, csets, cidx);
		} else if (type.equals("inflection")) {
			// DiskCorpus takes the full arrays together with the count, while InflectCorpus gets
			// copies trimmed to cidx entries.
			corpus = new InflectCorpus(Arrays.copyOf(catalogs, cidx), Arrays.copyOf(csets, cidx));
		}
		
		// Any other type, db included, leaves corpus null, so the program ends without processing
		// and without an error message.
		if (corpus != null) {
			Properties properties = new Properties();
			properties.load(new FileInputStream(propsname));
			Analyzer analyzer = new Synthesizer((Map)properties);
			analyzer.Use(monitor);
			engine.Process(corpus, analyzer);
			monitor.EndOfProcessing();
		}
	}
}
