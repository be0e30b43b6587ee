package EvviRex;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JTextArea;

/**
 * Runs the HTML-to-text converter over the root folder as a child process and reports to the
 * watcher the same way crpAnalyzer does.
 */
public class textConverter implements Runnable{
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
					showResult.append(label + "\t" + line + "\n");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String rootPath=null;
	private String convertorPath=null;
	private String charset="windows-1253";
	private String xpath="BODY//*[name()='P' or name()='OL']";
	private JTextArea msgsTextArea;
	private analyzerWatcherShowBtn watcher;

	/**
	 * A null charset or xpath keeps the defaults. convertorPath must end with a separator, since
	 * "classes;" and "lib/..." are appended to it.
	 */
	public textConverter(String rootPath, String convertorPath,String charset,String xpath,JTextArea showResult,analyzerWatcherShowBtn watcher) {
		this.rootPath = rootPath;
		this.convertorPath = convertorPath;
		if (charset!=null) this.charset = charset;
		if (xpath!=null) this.xpath =xpath;
		this.msgsTextArea = showResult;
		this.watcher=watcher;
	}

	public void run() {
		if (!convertFilesFromHtmlToText()) watcher.setIsOk(false);

		// Always reached, so the watcher's count stays balanced.
		watcher.decreaseNumThreads();
	}

	private boolean convertFilesFromHtmlToText() {
		try {
			long start = System.currentTimeMillis();
			// ";" is the Windows classpath separator; it becomes the platform's one.
			String cp = convertorPath + "classes;" 
					+ convertorPath	+ "lib/nekohtml.jar;" 
					+ convertorPath	+ "lib/xercesImpl.jar;" 
					+ convertorPath + "lib/xalan.jar";
			cp = cp.replace(";", java.io.File.pathSeparator);
			// One argument each, so an xpath or a path with spaces arrives whole.
			String command[] = { "java", "-cp", cp,
					"com.valnotix.NLP3.NLPTools.docconverter.Html2Txt", "-cs",
					charset, "-xpath", xpath, rootPath };
			Process p = Runtime.getRuntime().exec(command);

			Thread out = new Thread(new Threader(p.getInputStream(),
					"output stream " , msgsTextArea));
			Thread err = new Thread(new Threader(p.getErrorStream(),
					"error stream " , msgsTextArea));

			// Both streams are drained while waitFor blocks, and read to their end before the run
			// counts as finished. The exit code is not read, so only error-stream output or an
			// exception marks failure.
			out.start();
			err.start();
			p.waitFor();
			out.join();
			err.join();
			msgsTextArea.append("\n");
			msgsTextArea.append("Finish html to text converting at Folder["
					+ rootPath + "]..." + "Took "
					+ (System.currentTimeMillis() - start) + "\n\n");

			
		} catch (Exception e) {
			msgsTextArea.append("Got an exception!\n");
			msgsTextArea.append(e.getMessage() + "\n");
			return false;
		}
		return true;
	}

	
}
