/*
 * Rewrites an external analyzer's command files and property files, then runs that analyzer as a
 * child Java process for one of three jobs chosen by the type constant. The constructor runs the
 * matching setup method on the caller's thread and keeps its result in isOk. run, meant for its
 * own thread, either reports a failed setup or launches the job, which reads the rewritten command
 * file. Two Threader readers copy the child's output into the shared text area, and the watcher
 * receives failure flags and one decreaseNumThreads call per run.
 */
package EvviRex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

import javax.swing.JTextArea;

public class crpAnalyzer implements Runnable{
	/**
	 * Reads one child stream line by line until end of stream and prefixes each line with its
	 * label. The label is also the failure switch: when it contains "error stream", every line
	 * read calls watcher.setIsOk(false) on the enclosing object's watcher.
	 */
	class Threader implements Runnable {
		BufferedReader br;
		String label;
		JTextArea showResult;

		Threader(InputStream is, String label, JTextArea ta) {
			this.label = label;
			this.br = new BufferedReader(new InputStreamReader(is));
			this.showResult = ta;
		}

		public void run() {
			try {
				String line;
				while ((line = br.readLine()) != null) {
					// any output on the error stream marks the run as failed
					if (label.indexOf("error stream") >= 0) {
						watcher.setIsOk(false);
					}
					// Both readers append to the same text area, so output and error lines
					// interleave in the order they arrive.
					showResult.append(label + "\t" + line + "\n");

				}
			} catch (Exception e) {
				// A read error ends only this stream's copying; it prints the trace and does not
				// mark the run as failed.
				e.printStackTrace();
			}
		}
	}

	private String corpusPath=null;
	private String analyzerPath=null;
	private JTextArea msgsTextArea;
	private analyzerWatcherShowBtn watcher;
	/**
	 * The three negative constants select both the setup in the constructor and the job in run;
	 * any other value, including the default 0, selects neither, so run only decrements the
	 * watcher's count.
	 */
	public final static int CPR_ANALYZER = -1;
	public final static int RULES_ANALYZER = -2;
	public final static int INFLECTION_ANALYZER = -3;
	private int type = 0;
	/**
	 * Holds the setup result and is read only by run; it stays true when no setup ran.
	 */
	private boolean isOk = true;

	/**
	 * The analyzer path must end with a separator, since file names are appended to it directly.
	 */
	public crpAnalyzer(String corpusPath, String analyzerPath, JTextArea showResult,analyzerWatcherShowBtn watcher, int type) {
		this.corpusPath = corpusPath;
		this.analyzerPath = analyzerPath;
		this.msgsTextArea = showResult;
		this.watcher=watcher;
		this.type = type;

		
		// The constants differ, so at most one setup runs, and its file rewriting finishes before
		// the constructor returns.
		if (type==CPR_ANALYZER) isOk=setCPRParameterFiles();
		if (type==RULES_ANALYZER) isOk=setRulesParameterFiles();
		if (type==INFLECTION_ANALYZER) isOk=setInflectionParameterFiles();
	}

	public void run() {
		// A failed setup has already printed its message; the run is marked failed and the thread
		// count drops.
		if (!isOk) {
			watcher.setIsOk(false);
			watcher.decreaseNumThreads();
			return;
		}
		if (type==CPR_ANALYZER)
			if (!getXmlFilesFromText()) watcher.setIsOk(false);
		if (type==RULES_ANALYZER)
			if (!reCreateRules()) watcher.setIsOk(false);
		if (type==INFLECTION_ANALYZER)
			if (!createInflection()) watcher.setIsOk(false);

		watcher.decreaseNumThreads();
	}

	private boolean createInflection() {
		try {
			long start = System.currentTimeMillis();
			File comsFile = new File(analyzerPath);
			// Drops the drive prefix and turns backslashes into slashes, e.g. "C:\tools\nlp\"
			// gives getPath "C:\tools\nlp", indexOf(":\\") is 1, the substring from 2 is
			// "\tools\nlp", and the result is "/tools/nlp/"; with no drive, indexOf gives -1 and
			// the whole path is kept.
			String path = comsFile.getPath().substring(
					comsFile.getPath().indexOf(":\\") + 1,
					comsFile.getPath().length()).replace("\\", "/")
					+ "/";

			// Commands/inflection_analysis.jcm path
			String command = "java -Xmx768m -classpath " + path + ";" + path
					+ "antlr.jar;%CLASSPATH% -jar " + path + "nlp_module.jar "
					+ path + "Commands/inflection_analysis.jcm";

			// exec with a single string splits the command on whitespace into separate arguments.
			Process p = Runtime.getRuntime().exec(command);

			Thread out = new Thread(new Threader(p.getInputStream(),
					"output stream " , msgsTextArea));
			Thread err = new Thread(new Threader(p.getErrorStream(),
					"error stream " , msgsTextArea));

			// Both readers start before waitFor so neither pipe can fill and block the child; both
			// are read to their end before the finish message.
			out.start();
			err.start();
			// The exit status returned by waitFor is not used; only error-stream output or an
			// exception marks failure.
			p.waitFor();
			out.join();
			err.join();
			msgsTextArea.append("\n");
			// The elapsed time is printed in milliseconds, measured from before the path was
			// built.
			msgsTextArea.append("Finish inflection analysis..."
					+ "Took " + (System.currentTimeMillis() - start) + "\n\n");

			
		} catch (Exception e) {
			// Covers exec, waitFor and join failures; getMessage may be null and is then printed
			// as "null".
			msgsTextArea.append("Got an exception!\n");
			msgsTextArea.append(e.getMessage() + "\n");
			return false;
		}
		return true;
	}

	/**
	 * Same flow as createInflection, with mkrulesdict.jcm and a smaller heap.
	 */
	private boolean reCreateRules() {
		try {
			long start = System.currentTimeMillis();
			File comsFile = new File(analyzerPath);
			String path = comsFile.getPath().substring(
					comsFile.getPath().indexOf(":\\") + 1,
					comsFile.getPath().length()).replace("\\", "/")
					+ "/";

			// Commands/mkrulesdict.jcm path
			String command = "java -Xmx256m -classpath " + path + ";" + path
					+ "antlr.jar;%CLASSPATH% -jar " + path + "nlp_module.jar "
					+ path + "Commands/mkrulesdict.jcm";

			// Runs mkrulesdict.jcm, which setRulesParameterFiles has rewritten line by line.
			Process p = Runtime.getRuntime().exec(command);

			Thread out = new Thread(new Threader(p.getInputStream(),
					"output stream " , msgsTextArea));
			Thread err = new Thread(new Threader(p.getErrorStream(),
					"error stream " , msgsTextArea));

			out.start();
			err.start();
			p.waitFor();
			out.join();
			err.join();
			msgsTextArea.append("\n");
			msgsTextArea.append("Finish re-creating rules..."
					+ "Took " + (System.currentTimeMillis() - start) + "\n\n");

			
		} catch (Exception e) {
			msgsTextArea.append("Got an exception!\n");
			msgsTextArea.append(e.getMessage() + "\n");
			return false;
		}
		return true;
	}

	/**
	 * Same flow as createInflection, with corpus_analysis.jcm.
	 */
	private boolean getXmlFilesFromText() {
		try {
			long start = System.currentTimeMillis();
			File comsFile = new File(analyzerPath);
			String path = comsFile.getPath().substring(
					comsFile.getPath().indexOf(":\\") + 1,
					comsFile.getPath().length()).replace("\\", "/")
					+ "/";

			// Commands/corpus_analysis.jcm path
			String command = "java -Xmx256m -classpath " + path + ";" + path
					+ "antlr.jar;%CLASSPATH% -jar " + path + "nlp_module.jar "
					+ path + "Commands/corpus_analysis.jcm";

			Process p = Runtime.getRuntime().exec(command);

			Thread out = new Thread(new Threader(p.getInputStream(),
					"output stream " , msgsTextArea));
			Thread err = new Thread(new Threader(p.getErrorStream(),
					"error stream " , msgsTextArea));

			out.start();
			err.start();
			p.waitFor();
			out.join();
			err.join();
			msgsTextArea.append("\n");
			// corpusPath is printed as given, not in the drive-stripped form written into the
			// command file.
			msgsTextArea.append("Finish getting xml-metadate at Folder["
					+ corpusPath + "]..." + "Took "
					+ (System.currentTimeMillis() - start) + "\n\n");

			
		} catch (Exception e) {
			msgsTextArea.append("Got an exception!\n");
			msgsTextArea.append(e.getMessage() + "\n");
			return false;
		}
		return true;
	}

	/**
	 * Keeps only the first line of inflection_analysis.jcm, points it at the inflection props file
	 * and test file, and writes it back as the file's only line. It then repoints five analyzer
	 * argument values in inflections.props. It returns false after appending a message if either
	 * file is missing.
	 */
	private boolean setInflectionParameterFiles() {
		try {
			File comFile = new File(analyzerPath
					+ "Commands/inflection_analysis.jcm");
			if (!comFile.exists()) {
				msgsTextArea.append("Analyzer command file[" + analyzerPath
						+ "Commands/inflection_analysis.jcm" + "] do not exist!");
				return false;
			}
			File comsFile = new File(analyzerPath);
			String path = comsFile.getPath().substring(
					comsFile.getPath().indexOf(":\\") + 1,
					comsFile.getPath().length()).replace("\\", "/");

			BufferedReader commandFile = new BufferedReader(new InputStreamReader(
					new FileInputStream(comFile.getAbsolutePath()), "UTF-8"));
			String line = commandFile.readLine();
			// Example: "run -synthesis old.props -type disk X" gives tmp[0] "run -synthesis
			// old.props ", then synTmp[0] "run ", so only the text before the synthesis option
			// survives. An empty file makes line null, and the resulting exception returns false.
			String tmp[] = line.split("-type");
			String synTmp[] = (tmp[0]).split("-synthesis ");

			// Here the raw analyzerPath is cut after its first ":", so its trailing separator
			// stays, e.g. "C:\tools\nlp\" becomes "/tools/nlp/". The value path has no trailing
			// slash, which is why the props values below add "/dicts".
			line = synTmp[0]
					+ "-synthesis "
					+ analyzerPath.substring(analyzerPath.indexOf(":") + 1,
							analyzerPath.length()).replace("\\", "/")
					+ "synthesies/inflections.props -type inflection "
					+ analyzerPath.substring(analyzerPath.indexOf(":") + 1,
							analyzerPath.length()).replace("\\", "/")
					+ "inflection/test.txt\n";
			commandFile.close();
			FileOutputStream fos = new FileOutputStream(analyzerPath
					+ "Commands/inflection_analysis.jcm");

			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			osw.write(line);
			osw.close();
			fos.close();

			// ---------------------------- Modify synthesis
			// file------------------------------
			File propFile = new File(analyzerPath
					+ "synthesies/inflections.props");
			if (!propFile.exists()) {
				msgsTextArea.append("Analyzer synthesis file[" + analyzerPath
						+ "synthesies/inflections.props"
						+ "] do not exist!");
				return false;
			}
			// RandomAccessFile.readLine turns each byte into one char, so the file is read as
			// ISO-8859-1. The file is opened "rw" but only read here, and it is replaced after it
			// is closed.
			RandomAccessFile pFile = new RandomAccessFile(propFile
					.getAbsolutePath(), "rw");
			String lines = "";
			line = pFile.readLine();
			while (line != null) {
				// A key matches only at the start of a line and its whole value is replaced; other
				// lines are copied unchanged, and keys absent from the file are not added.
				if (line.indexOf("analyzer.1.args.1.value=") == 0) {
					line = line.substring(0, "analyzer.1.args.1.value=".length())
							+ path + "/dicts/grmorpho.lex";
				}
				
				if (line.indexOf("analyzer.4.args.1.value=") == 0) {
					line = line.substring(0, "analyzer.4.args.1.value=".length())
							+ path + "/dicts/gr_monotonic_new.loc";
				}

				if (line.indexOf("analyzer.5.args.1.value=") == 0) {
					line = line.substring(0, "analyzer.5.args.1.value=".length())
							+ path + "/dicts/grmorpho.lex";
				}
				if (line.indexOf("analyzer.6.args.1.value=") == 0) {
					line = line.substring(0, "analyzer.6.args.1.value=".length())
							+ path + "/dicts/rules.lex";
				}
				if (line.indexOf("analyzer.7.args.1.value=") == 0) {
					line = line.substring(0, "analyzer.7.args.1.value=".length())
							+ path + "/analysis";
				}
				
				// readLine strips any line ending, so each line is rejoined with "\n" only.
				lines = lines + line + "\n";
				line = pFile.readLine();
			}
			pFile.close();

			FileOutputStream fos2 = new FileOutputStream(analyzerPath
					+ "synthesies/inflections.props");

			// Properties.load reads ISO-8859-1, as readLine above does; any other character (of the
			// paths put in) is written as its backslash-u escape.
			OutputStreamWriter osw2 = new OutputStreamWriter(fos2, "ISO-8859-1");
			StringBuilder esc = new StringBuilder();
			for (char c : lines.toCharArray())
				esc.append(c > 0xff ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			osw2.write(esc.toString());
			osw2.close();
			fos2.close();

			
		} catch (Exception e) {
			msgsTextArea.append("Got an exception!\n");
			msgsTextArea.append(e.getMessage() + "\n");
			return false;
		}
		return true;
	}

	/**
	 * Same two-stage rewrite as setInflectionParameterFiles, but the command gets "-type disk"
	 * followed by the drive-stripped corpus folder. Six keys in synthesis.props are repointed, and
	 * the seventh analyzer takes the corpus folder's parent.
	 */
	private boolean setCPRParameterFiles() {
		try {
			// ---------------------------- Modify corpus_analysis.jcm
			// contents------------------------------
			File comFile = new File(analyzerPath
					+ "Commands/corpus_analysis.jcm");
			if (!comFile.exists()) {
				msgsTextArea.append("Analyzer command file[" + analyzerPath
						+ "Commands/corpus_analysis.jcm" + "] do not exist!");
				return false;
			}
			File comsFile = new File(analyzerPath);
			String path = comsFile.getPath().substring(
					comsFile.getPath().indexOf(":\\") + 1,
					comsFile.getPath().length()).replace("\\", "/");

			BufferedReader commandFile = new BufferedReader(new InputStreamReader(
					new FileInputStream(comFile.getAbsolutePath()), "UTF-8"));
			String line = commandFile.readLine();
			// split with "-type" and keep the first part
			String tmp[] = line.split("-type");
			String synTmp[] = (tmp[0]).split("-synthesis ");
			line = synTmp[0]
					+ "-synthesis "
					+ analyzerPath.substring(analyzerPath.indexOf(":") + 1,
							analyzerPath.length()).replace("\\", "/")
					+ "synthesies/synthesis.props -type disk "
					+ corpusPath.substring(corpusPath.indexOf(":\\") + 1,
							corpusPath.length()).replace("\\", "/") + "\n";
			commandFile.close();
			FileOutputStream fos = new FileOutputStream(analyzerPath
					+ "Commands/corpus_analysis.jcm");

			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			osw.write(line);
			osw.close();
			fos.close();

			// ---------------------------- Modify synthesis
			// file------------------------------
			File propFile = new File(analyzerPath
					+ "synthesies/synthesis.props");
			if (!propFile.exists()) {
				msgsTextArea.append("Analyzer synthesis file[" + analyzerPath
						+ "synthesies/synthesis.props"
						+ "] do not exist!");
				return false;
			}
			RandomAccessFile pFile = new RandomAccessFile(propFile
					.getAbsolutePath(), "rw");
			String lines = "";
			line = pFile.readLine();
			while (line != null) {
				if (line.indexOf("analyzer.3.args.1.value=") == 0) {
					line = line.substring(0, "analyzer.3.args.1.value=".length())
							+ path + "/dicts/gr_monotonic_new.loc";
				}
				if (line.indexOf("analyzer.3.args.2.value=") == 0) {
					line = line.substring(0, "analyzer.3.args.2.value=".length())
							+ path + "/dicts/gr_abr.dic";
				}
				if (line.indexOf("analyzer.4.args.1.value=") == 0) {
					line = line.substring(0, "analyzer.4.args.1.value=".length())
							+ path + "/dicts/gr_monotonic_new.loc";
				}

				if (line.indexOf("analyzer.5.args.1.value=") == 0) {
					line = line.substring(0, "analyzer.5.args.1.value=".length())
							+ path + "/dicts/grmorpho.lex";
				}
				if (line.indexOf("analyzer.6.args.1.value=") == 0) {
					line = line.substring(0, "analyzer.6.args.1.value=".length())
							+ path + "/dicts/rules.lex";
				}
				if (line.indexOf("analyzer.7.args.1.value=") == 0) {
					// For "D:\data\corpus" getParent gives "D:\data", which becomes "/data". A
					// path with no parent gives null, and the exception that follows makes the
					// method return false.
					String parent = (new File(corpusPath)).getParent();
					line = line.substring(0, "analyzer.7.args.1.value=".length())
							+ parent
									.substring(parent.indexOf(":\\") + 1,
											parent.length()).replace("\\", "/");

				}
				lines = lines + line + "\n";
				line = pFile.readLine();
			}
			pFile.close();

			FileOutputStream fos2 = new FileOutputStream(analyzerPath
					+ "synthesies/synthesis.props");

			// Properties.load reads ISO-8859-1, as readLine above does; any other character (of the
			// paths put in) is written as its backslash-u escape.
			OutputStreamWriter osw2 = new OutputStreamWriter(fos2, "ISO-8859-1");
			StringBuilder esc = new StringBuilder();
			for (char c : lines.toCharArray())
				esc.append(c > 0xff ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			osw2.write(esc.toString());
			osw2.close();
			fos2.close();

		} catch (Exception e) {
			msgsTextArea.append("Got an exception!\n");
			msgsTextArea.append(e.getMessage() + "\n");
			return false;
		}
		return true;
	}

	/**
	 * Unlike the other setups, this one keeps every line of mkrulesdict.jcm and rewrites only the
	 * lines that match five tests. The tests run in sequence on the possibly already rewritten
	 * line. Each rewrite keeps the text before a chosen option and replaces the rest with paths
	 * under analyzerPath, cut after its first ":".
	 */
	private boolean setRulesParameterFiles() {
		try {

			File comFile = new File(analyzerPath
					+ "Commands/mkrulesdict.jcm");
			if (!comFile.exists()) {
				msgsTextArea.append("Analyzer command file[" + analyzerPath
						+ "Commands/mkrulesdict.jcm" + "] do not exist!");
				return false;
			}
			File comsFile = new File(analyzerPath);
			String path = comsFile.getPath().substring(
					comsFile.getPath().indexOf(":\\") + 1,
					comsFile.getPath().length()).replace("\\", "/");

			BufferedReader commandFile = new BufferedReader(new InputStreamReader(
					new FileInputStream(comFile.getAbsolutePath()), "UTF-8"));
			String line = commandFile.readLine();
			String lines="";
			while (line != null) {
				
				// These prefix tests need the text at position 0, while the "1032" and "-r " tests
				// need a match anywhere after the first character.
				if (line.indexOf("com.valnotix.NLP3.rules.parser.MainParser")==0)
				{
					// Everything from "--grammar " onward is replaced, and the line always ends
					// with "--expand".
					String tmp[] = line.split("--dictionary");
					String synTmp[] = (tmp[0]).split("--grammar ");
					line = synTmp[0]+"--grammar " + analyzerPath.substring(analyzerPath.indexOf(":") + 1,
							analyzerPath.length()).replace("\\", "/")
							+ "rules/test2.gr --dictionary "+
							analyzerPath.substring(analyzerPath.indexOf(":") + 1,
									analyzerPath.length()).replace("\\", "/")
									+ "dicts/rules.dic --expand\n";
				}
				if (line.indexOf("com.valnotix.NLP3.NLPTools.LexiconDoc -c")==0)
				{
					// The text before the first "-c " is kept, and the rules lexicon and
					// License.txt paths replace the rest.
					String tmp[] = line.split("License.txt");
					String synTmp[] = (tmp[0]).split("-c ");
					line = synTmp[0]+"-c " + analyzerPath.substring(analyzerPath.indexOf(":") + 1,
							analyzerPath.length()).replace("\\", "/")
							+ "dicts/rules.lex "+
							analyzerPath.substring(analyzerPath.indexOf(":") + 1,
									analyzerPath.length()).replace("\\", "/")
									+ "License.txt\n";
				}
				if (line.indexOf("1032")>0)
				{
					// If the line has no "-a ", split returns the whole line as synTmp[0], so the
					// new "-a ..." arguments are appended to it rather than replacing anything.
					String synTmp[] = (line).split("-a ");
					line = synTmp[0]+"-a " + analyzerPath.substring(analyzerPath.indexOf(":") + 1,
							analyzerPath.length()).replace("\\", "/")
							+ "dicts/rules.lex "+
							analyzerPath.substring(analyzerPath.indexOf(":") + 1,
									analyzerPath.length()).replace("\\", "/")
									+ "dicts/gr_monotonic.loc -l 1 1 1032\n";
				}
				if (line.indexOf("-r ")>0)
				{
					// Replaces everything after the first "-a " with the rules lexicon, the rules
					// dictionary and the fixed "-r 0 1 1" arguments.
					String synTmp[] = (line).split("-a ");
					line = synTmp[0]+"-a " + analyzerPath.substring(analyzerPath.indexOf(":") + 1,
							analyzerPath.length()).replace("\\", "/")
							+ "dicts/rules.lex "+
							analyzerPath.substring(analyzerPath.indexOf(":") + 1,
									analyzerPath.length()).replace("\\", "/")
									+ "dicts/rules.dic -r 0 1 1\n";
				}
				if (line.indexOf("com.valnotix.NLP3.NLPTools.LexiconDoc -t")==0)
				{
					String synTmp[] = (line).split("-t ");
					line = synTmp[0]+"-t " + analyzerPath.substring(analyzerPath.indexOf(":") + 1,
							analyzerPath.length()).replace("\\", "/")
							+ "dicts/rules.lex\n";
				}
				// a rewritten line already ends in "\n"; any other is copied with its own
				lines = lines + line + (line.endsWith("\n") ? "" : "\n");
				line = commandFile.readLine();
			}
			commandFile.close();
			// The file is overwritten only after it has been read completely and its reader
			// closed, so an exception while reading leaves the original file untouched.
			FileOutputStream fos = new FileOutputStream(analyzerPath
					+ "Commands/mkrulesdict.jcm");

			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			osw.write(lines);
			osw.close();
			fos.close();

		} catch (Exception e) {
			msgsTextArea.append("Got an exception!\n");
			msgsTextArea.append(e.getMessage() + "\n");
			return false;
		}
		return true;
	}

}
