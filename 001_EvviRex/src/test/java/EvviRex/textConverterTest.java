/*
 * Copies one shipped page into a folder whose path holds a space, runs textConverter on the test's
 * own thread with a null xpath, and compares the .txt it writes beside the page.
 */
package EvviRex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The convert step's converter run on its own, with the convertor folder that 002_NLP3's build lays out. */
public class textConverterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theDefaultXpathAndAFolderWithSpacesArriveWhole() throws Exception {
		File repo = new File(System.getProperty("basedir")).getAbsoluteFile().getParentFile();
		File source = new File(tmp.newFolder("my corpus"), "ygeia");
		source.mkdir();
		Files.copy(getClass().getResourceAsStream("/corpus/ygeia/gripi.html"), source.toPath().resolve("gripi.html"));
		JTextArea log = new JTextArea();
		// A null xpath leaves the converter on its default paragraph and list xpath, and run() is
		// called directly, not on a new thread.
		new textConverter(source.getPath(), new File(repo, "002_NLP3/target/convertor").getPath() + "/", "windows-1253",
				null, log, new analyzerWatcherShowBtn()).run();
		File text = new File(source, "gripi.txt");
		// The log is the failure message, and a missing file compares as "no" plus its path.
		assertEquals(log.getText(), "Η γρίπη είναι οξεία λοιμώδης νόσος του αναπνευστικού συστήματος.\n\n"
				+ "Τα συμπτώματα είναι υψηλός πυρετός, βήχας και πόνος στους μύες.\n\nΞεκούραση.\nΆφθονα υγρά.\n\n",
				text.exists() ? new String(Files.readAllBytes(text.toPath()), "windows-1253") : "no " + text);
	}
}
