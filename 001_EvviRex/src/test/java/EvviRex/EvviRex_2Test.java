/*
 * Runs the program end to end as one ordered scenario. startTheProgram resets the database and
 * rebuilds the corpus folder from the test resources, then job1 to job9 click through a single
 * window in name order, and each job relies on the rows, files and enabled buttons the one before
 * it left. Clicks are dispatched as mouse events on the event thread, and dialogs and file
 * choosers are found among the open windows and answered in code. waitFor polls up to 600 times,
 * 100 ms apart, and database state is read back over JDBC as text for exact comparison.
 */
package EvviRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Drives the window as a user does, with mouse clicks (the handlers listen to mouseClicked), on the
 * shipped corpus (two sources as zenrovio leaves them) against MariaDB on 127.0.0.1 and the NLP3
 * convertor folder that 002_NLP3's build lays out. The jobs run in order on one window.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EvviRex_2Test {

	/**
	 * A class rule gives one folder for the whole run, deleted after the last job; job1 and job5
	 * use it for folders that lie outside the corpus.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * initial.inf names this one database as both the corpus schema and the driver schema, and it
	 * is dropped first so that the first initialize in job2 creates it.
	 */
	private static final String DB = "evvi_test";
	private static final String ORGANA = "%CF%8C%CF%81%CE%B3%CE%B1%CE%BD%CE%B1"; // όργανα, as zenrovio saves it
	/**
	 * The parent of the module folder named by the basedir property; the SQL scripts, the shipped
	 * site and the built tool folders are all resolved against it.
	 */
	private static File repo;
	private static File corpus;
	/**
	 * Used only to wait for the event queue to go idle and to pause between polls; the clicks
	 * themselves are dispatched as events.
	 */
	private static Robot robot;
	/**
	 * The showing EvviRex_2 window found by startWindow; every component search starts from it.
	 */
	private static Frame frame;

	@BeforeClass
	public static void startTheProgram() throws Exception {
		// Needs the basedir system property; when it is unset, new File(null) throws a
		// NullPointerException before anything else runs.
		repo = new File(System.getProperty("basedir")).getAbsoluteFile().getParentFile();
		mariadb("SOURCE " + new File(repo, "stubs/ritmarkfs/install.sql"));
		// Dropping the database lets job2 find metadata_files empty after its first initialize.
		sql("DROP DATABASE IF EXISTS " + DB);
		// under the build folder: the database server reads it too, which a private temporary folder forbids
		corpus = new File("corpus").getAbsoluteFile();
		// Walking in reverse sorted order deletes each file before the folder that holds it,
		// because Files.delete fails on a folder that is not empty.
		if (corpus.exists())
			for (Path p : (Iterable<Path>) Files.walk(corpus.toPath()).sorted(java.util.Comparator.reverseOrder())::iterator)
				Files.delete(p);
		// Paths.get on the resource URI needs the corpus resource to be a plain folder on disk.
		Path from = Paths.get(EvviRex_2Test.class.getResource("/corpus").toURI());
		// Only files are copied, and their parent folders are created as needed, so an empty
		// resource folder does not reach the copy.
		for (Path p : (Iterable<Path>) Files.walk(from)::iterator)
			if (!Files.isDirectory(p))
				Files.copy(p, Files.createDirectories(corpus.toPath().resolve(from.relativize(p)).getParent()).resolve(p.getFileName()));
		// a page that zenrovio crawled from its shipped site, and its shipped list's xpath for the source
		Files.copy(new File(repo, "003_zenrovio/site/όργανα.html").toPath(), corpus.toPath().resolve("ygeia/" + ORGANA + ".html"));
		// (?s) lets the match span lines, and $1 keeps only the first convertor_xpath element
		// together with its tags; a file without such an element matches nothing and stays whole.
		String xpath = new String(Files.readAllBytes(new File(repo, "003_zenrovio/corpus_urls.xml").toPath()), "UTF-8")
				.replaceAll("(?s).*?(<convertor_xpath>.*?</convertor_xpath>).*", "$1");
		Path info = corpus.toPath().resolve("ygeia/sourceinfo.src");
		// The file is read and written as windows-1253 so that its Greek text keeps its bytes;
		// this pattern has no (?s), so it only replaces an element that sits on one line.
		Files.write(info, new String(Files.readAllBytes(info), "windows-1253").replaceAll("<convertor_xpath>.*</convertor_xpath>", xpath).getBytes("windows-1253"));
		// Resolved in the working directory, as the corpus folder is; without the file, job1's
		// first click meets the message about the missing file.
		new File("initial.inf").delete();
		// The window is started once and shared by all the jobs.
		startWindow();
	}

	@Test
	public void job1_folderChooserAndTheChecksBeforeInitializing() throws Exception {
		JButton init = button("initializeBtn");
		// The folder field is the first JTextField in the window.
		JTextField field = find(frame, JTextField.class, f -> true);
		click(init);
		// message() also closes the dialog, so the next click reaches the window.
		assertEquals("Δεν υπάρχει το αρχείο initial.inf...", message());

		// Absolute folders: the jobs write them into the analyzer's .jcm and .props, which README's commands run from the root
		Files.write(Paths.get("initial.inf"), ("server=127.0.0.1\nport=3306\nlogin=root\npassword=\n"
				+ "corpus_schema=" + DB + "\ndriver_schema=" + DB + "\nanalyzer=" + repo + "/002_NLP3/target/analyzer/\n"
				+ "convertor=" + repo + "/002_NLP3/target/convertor/\nconvertor_charset=windows-1253\n").getBytes());
		// Choosing fills the field with the folder's path, and cancelling clears it, as the next
		// two checks show.
		choose(corpus);
		assertEquals(corpus.getPath(), field.getText());
		choose(null);
		assertEquals("", field.getText());
		click(init);
		assertEquals("Συμπληρώστε το φάκελο του σώματος κειμένου.", message());

		// A path under the temporary folder that is never created.
		field.setText(new File(tmp.getRoot(), "missing").getPath());
		click(init);
		assertEquals("Δεν υπάρχει ο συγκεκριμένος φάκελος!", message());
		// a folder whose name is no plain identifier gets no mapping tables
		field.setText(tmp.newFolder("no-identifier").getPath());
		click(init);
		assertTrue(message().startsWith("Δεν μπορεί να γίνει επεξεργασία του σώματος κειμένου"));
		// After the refusal, initialize and rules stay usable and convert stays off, so no step
		// can run on a folder that has no mapping tables.
		assertTrue(init.isEnabled() && button("rulesBtn").isEnabled() && !button("convertBtn").isEnabled());
		// Leaves the corpus in the field for job2.
		choose(corpus);
	}

	@Test
	public void job2_initializeStoresTheSourcesAndTheHtmlFiles() throws Exception {
		// the first initialize creates the schema; then the stand-in maps the folder
		click(button("initializeBtn"));
		// Waits until convert and then initialize are enabled, which marks the end of an
		// initialize that succeeded.
		waitEnabled("convertBtn", "initializeBtn");
		assertEquals("", rows("SELECT name FROM " + DB + ".metadata_files"));
		// The variables and SOURCE run in one client session, so map.sql can read @schema, @table
		// and @folder.
		mariadb("SET @schema='" + DB + "', @table='corpus_metadata', @folder='" + corpus
				+ "'; SOURCE " + new File(repo, "stubs/ritmarkfs/map.sql") + ";");

		click(button("initializeBtn"));
		waitEnabled("convertBtn", "initializeBtn");
		// Sources sorted by index_path, each joined with its type name from source_types.
		assertEquals("/farmaka http://www.example.gr/farmaka/ Φάρμακα Ιστότοπος\n/ygeia http://www.example.gr/ygeia/ Υγεία σήμερα Περιοδικό\n",
				rows("SELECT index_path, url, title, t.name FROM " + DB + ".source s JOIN " + DB + ".source_types t ON t.id = s.type ORDER BY 1"));
		// Columns are name, folder, mime type id, level id, size in bytes, whether fullpath equals
		// path/name, and whether a date is set. Three pages are expected: the two shipped ones and
		// the page copied in at startup.
		assertEquals(ORGANA + ".html /ygeia 2 1 369 1 1\ngripi.html /ygeia 2 1 379 1 1\nparaketamoli.html /farmaka 2 1 207 1 1\n",
				rows("SELECT m.name, s.index_path, m.mimetypeid, m.plevelid, m.size, m.fullpath = CONCAT(m.path, '/', m.name), m.date IS NOT NULL FROM "
						+ DB + ".metadata_files m JOIN " + DB + ".source s ON s.id = m.sourceid ORDER BY 1"));
	}

	@Test
	public void job3_convertWritesATextBesideEachPage() throws Exception {
		// the steps work on the initialized folder, whatever the field holds by then
		choose(null);
		click(button("convertBtn"));
		waitEnabled("uploadTextBtn", "initializeBtn");
		// The texts are written in the charset that initial.inf gives as convertor_charset.
		Charset cp1253 = Charset.forName("windows-1253");
		assertEquals("Η γρίπη\n\nΗ γρίπη είναι οξεία λοιμώδης νόσος του αναπνευστικού συστήματος.\n\n"
				+ "Τα συμπτώματα είναι υψηλός πυρετός, βήχας και πόνος στους μύες.\n\nΞεκούραση.\nΆφθονα υγρά.\n\n",
				new String(Files.readAllBytes(new File(corpus, "ygeia/gripi.txt").toPath()), cp1253));
		assertEquals("Η παρακεταμόλη είναι αναλγητικό και αντιπυρετικό φάρμακο.\n\n"
				+ "Η μέγιστη ημερήσια δόση για ενήλικες είναι τέσσερα γραμμάρια.\n\n",
				new String(Files.readAllBytes(new File(corpus, "farmaka/paraketamoli.txt").toPath()), cp1253));
		// This page is cut with the xpath copied from corpus_urls.xml; the others use the
		// converter's default.
		assertEquals("Τα όργανα του θώρακα:\n\nΗ καρδιά.\nΟι πνεύμονες.\n\nΗ καρδιά χτυπά.\nΟ πνεύμονας αναπνέει.\n\nΑρχή\n\n",
				new String(Files.readAllBytes(new File(corpus, "ygeia/" + ORGANA + ".txt").toPath()), cp1253));
		// The test counts the words "error stream" anywhere in the log as a tool failure.
		assertFalse(find(frame, JTextArea.class, a -> true).getText().contains("error stream"));
		// analyzerWatcherShowBtn enables convert again only after a failure, so here it stays off.
		assertFalse(button("convertBtn").isEnabled());
	}

	@Test
	public void job4_uploadTextStoresTheTextFiles() throws Exception {
		click(button("uploadTextBtn"));
		waitEnabled("createXmlBtn", "initializeBtn");
		// Text files get mime type 4 and level 2, one row for each converted page.
		assertEquals(ORGANA + ".txt /ygeia 4 2\ngripi.txt /ygeia 4 2\nparaketamoli.txt /farmaka 4 2\n", rows("SELECT m.name, s.index_path, m.mimetypeid, m.plevelid FROM "
				+ DB + ".metadata_files m JOIN " + DB + ".source s ON s.id = m.sourceid WHERE m.name LIKE '%.txt' ORDER BY 1"));
		assertFalse(button("uploadTextBtn").isEnabled());
	}

	@Test
	public void job5_createXmlWritesAnXmlBesideEachText() throws Exception {
		// A different folder is put in the field; the XML must still appear in the corpus.
		find(frame, JTextField.class, f -> true).setText(tmp.getRoot().getPath());
		click(button("createXmlBtn"));
		waitEnabled("uploadXmlBtn", "initializeBtn");
		String xml = new String(Files.readAllBytes(new File(corpus, "farmaka/paraketamoli.xml").toPath()), Charset.forName("windows-1253"));
		// The file's text is the assertion message, so a failure shows what was written.
		assertTrue(xml, xml.contains("<contents>Η παρακεταμόλη είναι αναλγητικό και αντιπυρετικό φάρμακο.</contents></span>"));
		assertTrue(new File(corpus, "ygeia/gripi.xml").exists() && new File(corpus, "ygeia/" + ORGANA + ".xml").exists());
		assertFalse(find(frame, JTextArea.class, a -> true).getText().contains("error stream"));
	}

	@Test
	public void job6_uploadXmlStoresTheXmlFiles() throws Exception {
		click(button("uploadXmlBtn"));
		waitEnabled("initializeBtn");
		// XML files get level 3, one row for each text.
		assertEquals(ORGANA + ".xml /ygeia 3\ngripi.xml /ygeia 3\nparaketamoli.xml /farmaka 3\n", rows("SELECT m.name, s.index_path, m.plevelid FROM "
				+ DB + ".metadata_files m JOIN " + DB + ".source s ON s.id = m.sourceid WHERE m.name LIKE '%.xml' ORDER BY 1"));
	}

	@Test
	public void job7_rulesMakeAndListTheRulesLexicon() throws Exception {
		File lex = new File(repo, "002_NLP3/target/analyzer/dicts/rules.lex");
		// Deleted first, so that finding the file proves this run wrote it.
		lex.delete();
		click(button("rulesBtn"));
		waitEnabled("initializeBtn", "inflectionBtn");
		String log = find(frame, JTextArea.class, a -> true).getText();
		assertTrue(log, lex.exists() && log.contains("output stream \t  type: 7") && !log.contains("error stream"));
	}

	@Test
	public void job8_inflectionAnalysesTheInflectionList() throws Exception {
		File xml = new File(repo, "002_NLP3/target/analyzer/analysis/inflection/ο καλός δρόμος.xml");
		xml.delete();
		click(button("inflectionBtn"));
		// inflection is enabled again whether the step succeeded or failed, so the file check
		// below is what proves success.
		waitEnabled("initializeBtn", "inflectionBtn");
		assertTrue(new String(Files.readAllBytes(xml.toPath()), Charset.forName("windows-1253"))
				.contains("<contents>τον καλό δρόμο</contents><annotations><tag name=\"PHRASE\""));
	}

	@Test
	public void job9_closeEndsTheProgram() throws Exception {
		// A separate JVM with the same classpath runs main, so the program's exit cannot end the
		// test run.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				EvviRex_2Test.class.getName()).inheritIO().start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// Exit value 0 can only come from Close, because main itself exits with 1 after 20
		// seconds.
		assertEquals(0, p.exitValue());
	}

	/** Starts the program and clicks Close; exits with 1 if the program is still running then. */
	public static void main(String[] args) throws Exception {
		startWindow();
		try {
			// The Close button is found by its caption.
			click(find(frame, JButton.class, b -> "Κλείσιμο".equals(b.getText())));
		} catch (RuntimeException e) {
			// Close interrupts the threads of its group (this one too) before it exits
		}
		Thread.sleep(20000);
		System.exit(1);
	}

	private static void startWindow() throws Exception {
		// main returns after it schedules the window, so the frame is polled for below.
		EvviRex_2.main(new String[0]);
		robot = new Robot();
		robot.setAutoDelay(20);
		frame = waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof EvviRex_2 && f.isShowing())
					return f;
			return null;
		});
		robot.waitForIdle();
	}

	private static JButton button(String name) {
		return find(frame, JButton.class, b -> name.equals(b.getName()));
	}

	private static void waitEnabled(String... names) {
		for (String name : names)
			waitFor(() -> button(name).isEnabled() ? true : null);
	}

	private static void click(Component c) {
		robot.waitForIdle();
		// to the button itself, at its centre: the screen position Java reports under Xvfb may be stale
		int x = c.getWidth() / 2, y = c.getHeight() / 2;
		// Press, release and click are dispatched on the event thread, in that order; only the
		// press carries the button-down mask.
		SwingUtilities.invokeLater(() -> {
			long when = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
		// Waiting again lets the handler's own events be processed before the caller checks the
		// outcome.
		robot.waitForIdle();
	}

	/** Clicks the folder button and chooses the folder in the chooser, or cancels it for null. */
	private static void choose(File dir) throws Exception {
		// The folder button is the first button that has an icon.
		click(find(frame, JButton.class, b -> b.getIcon() != null));
		JFileChooser chooser = dialog(JFileChooser.class);
		// The answer is given on the event thread, then the loop waits until the chooser is
		// hidden.
		SwingUtilities.invokeLater(() -> {
			if (dir == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(dir);
				chooser.approveSelection();
			}
		});
		waitFor(() -> chooser.isShowing() ? null : true);
		robot.waitForIdle();
	}

	/** The message of the dialog shown, which is then closed as its OK button does. */
	private static String message() throws Exception {
		JOptionPane pane = dialog(JOptionPane.class);
		// Setting the value closes the option pane's dialog, as its OK button does.
		SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
		waitFor(() -> pane.isShowing() ? null : true);
		robot.waitForIdle();
		// String.valueOf turns a null message into "null" instead of throwing.
		return String.valueOf(pane.getMessage());
	}

	private static <T extends Component> T dialog(Class<T> type) {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find(w, type, c -> true) != null)
					return find(w, type, c -> true);
			return null;
		});
	}

	/**
	 * A depth-first search in component order, where a match is returned before its children are
	 * searched; it returns null when nothing matches.
	 */
	private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type, test);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	private static <T> T waitFor(Supplier<T> condition) {
		// About a minute at most: 600 checks with 100 ms between them.
		for (int i = 0; i < 600; i++) {
			T t = condition.get();
			if (t != null)
				return t;
			robot.delay(100);
		}
		// The window's log is added to the failure, so it shows how far the step got.
		throw new AssertionError("timed out\n" + find(frame, JTextArea.class, a -> true).getText());
	}

	private static void mariadb(String commands) throws Exception {
		// Runs the mariadb client as root with no password, sharing the test's output.
		Process p = new ProcessBuilder("mariadb", "-uroot", "-h127.0.0.1", "-e", commands).inheritIO().start();
		assertEquals(0, p.waitFor());
	}

	private static Connection connect() throws Exception {
		// No schema in the URL, so every query names its tables with DB.
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?useSSL=false&characterEncoding=UTF-8", "root", "");
	}

	private static void sql(String statement) throws Exception {
		try (Connection c = connect()) {
			c.createStatement().execute(statement);
		}
	}

	/** The rows, a line each, columns joined with a space. */
	private static String rows(String query) throws Exception {
		StringBuilder out = new StringBuilder();
		try (Connection c = connect(); ResultSet rs = c.createStatement().executeQuery(query)) {
			while (rs.next()) {
				// Columns are joined by one space and each row ends with a newline, e.g.
				// "gripi.txt /ygeia\n". A null column reads "null", and an empty result gives "".
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					out.append(i > 1 ? " " : "").append(rs.getString(i));
				out.append('\n');
			}
		}
		return out.toString();
	}
}
