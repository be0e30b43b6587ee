package com.valnotix.NLP3.rules.parser;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import com.valnotix.NLP3.rules.NFA.NFA;

import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Compiles a rules grammar into a rules dictionary:
 * MainParser --grammar &lt;file.gr&gt; [--dictionary &lt;rules.dic&gt;] [--expand]
 * Errors go to stderr with the file and line; then main throws, so nothing is written and the
 * program ends with a non-zero status.
 */
public class MainParser {

	public static void main(String[] args) throws Exception {
		String grammar = null, dictionary = null;
		boolean expand = false;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--grammar") && i + 1 < args.length)
				grammar = args[++i];
			else if (args[i].equals("--dictionary") && i + 1 < args.length)
				dictionary = args[++i];
			else if (args[i].equals("--expand"))
				expand = true;
		}
		if (grammar == null) {
			System.out.println("Usage: MainParser --grammar <file.gr> [--dictionary <rules.dic>] [--expand]");
			return;
		}

		final int[] errors = { 0 };
		NLGR_Parser parser = new NLGR_Parser(new NLGR_Lexer(new InputStreamReader(
				new FileInputStream(grammar), "UTF-8"))) {
			@Override
			public void reportError(RecognitionException ex) {
				errors[0]++;
				super.reportError(ex);
			}

			@Override
			public void reportError(String msg) {
				errors[0]++;
				super.reportError(msg);
			}
		};
		parser.setFilename(grammar);
		try {
			parser.grammar();
		} catch (TokenStreamException ex) {
			parser.reportError(ex.getMessage());
		}
		if (errors[0] > 0)
			throw new Exception(errors[0] + " error(s) in grammar " + grammar);

		NFA nfa = parser.NFA();
		// Feature and function ids must be set before anything that refers to them is written.
		nfa.DoSynchronizationTasks();
		nfa.ReportAmbiquities();
		if (expand)
			nfa.PrintExpandedClauses();
		if (dictionary != null)
			nfa.CreateRulesLexicon(dictionary);
	}
}
