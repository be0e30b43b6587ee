/*
 * Drives WebCopyJFrame end to end through its main method: a static HTTP server on a free local
 * port serves files from SITE, and the shipped corpus_urls.xml is rewritten to point at that port.
 * Each test writes its own corpus_urls.xml into the working directory, starts the frame, then
 * reads and drives its private components by field name through reflection. Input goes through the
 * Swing event thread and dialogs are found by polling, so checks that depend on background work or
 * a new window wait through waitFor. After each test all windows are disposed, so the next start
 * finds only its own frame.
 */
package zenrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.security.Permission;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** The crawler window driven as a user: the shipped site served in-process, the shipped corpus_urls.xml pointed at it. */
public class WebCopyJFrameTest {

	/**
	 * The module root comes from the basedir system property and falls back to "../.." relative to
	 * the working directory; SITE and the corpus file are both resolved from it.
	 */
	static final File MODULE = new File(System.getProperty("basedir", "../.."));
	static final File SITE = new File(MODULE, "site");
	static HttpServer server;
	/**
	 * The corpus text with every "localhost:8000" replaced by the live port, so that a server on
	 * port 41234 turns it into "localhost:41234".
	 */
	static String corpus;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set by start once a showing frame is found; it must be reset to null before a second start
	 * in the same test, or waitFor would accept the old frame.
	 */
	WebCopyJFrame frame;

	@BeforeClass
	public static void serve() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			// The request path is resolved under SITE, so "/" maps to the SITE folder itself and
			// then to its index.html.
			File f = new File(SITE, ex.getRequestURI().getPath());
			if (f.isDirectory()) f = new File(f, "index.html");
			final byte[] b = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
			ex.getResponseHeaders().set("Content-Type", "text/html");
			// A missing file gets 404 with length -1, which sends no body; every answer is
			// labelled text/html, so WebCopy parses each fetched file for links.
			ex.sendResponseHeaders(f.isFile() ? 200 : 404, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		corpus = new String(Files.readAllBytes(new File(MODULE, "corpus_urls.xml").toPath()), StandardCharsets.UTF_8)
				.replace("localhost:8000", "localhost:" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@After
	public void close() throws Exception {
		// Runs on the event thread and waits for it, so every window, dialogs included, is gone
		// before the next test starts.
		EventQueue.invokeAndWait(() -> {
			for (final Window w : Window.getWindows()) w.dispose();
		});
	}

	/** Writes corpus_urls.xml (none for null) to the working directory and starts the window through main. */
	void start(final String xml) throws Exception {
		// Deleting any leftover file makes main find no corpus_urls.xml at all.
		if (xml == null) Files.deleteIfExists(new File("corpus_urls.xml").toPath());
		else Files.write(new File("corpus_urls.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		WebCopyJFrame.main(new String[0]);
		waitFor(() -> {
			for (final Frame f : Frame.getFrames())
				if (f instanceof WebCopyJFrame && f.isShowing()) frame = (WebCopyJFrame) f;
			return frame != null;
		});
		EventQueue.invokeAndWait(() -> {}); // the sources load after the frame shows
	}

	@SuppressWarnings("unchecked")
	<T> T get(final String name) throws Exception {
		// Looks the private field up by name, so renaming a field in the frame makes this throw
		// NoSuchFieldException; the cast is unchecked and fails only where the caller uses the
		// value.
		final java.lang.reflect.Field f = WebCopyJFrame.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(frame);
	}

	String text(final String name) throws Exception {
		return this.<JTextComponent> get(name).getText();
	}

	void click(final String name) throws Exception {
		final Component c = get(name);
		final Robot r = new Robot();
		// Waiting for idle first lets layout finish, so the width and height read below are real.
		r.waitForIdle();
		// to the button itself, at its centre: the screen position Java reports under Xvfb may be stale
		final int x = c.getWidth() / 2, y = c.getHeight() / 2;
		// Press, release and click go straight to the component on the event thread with
		// component-relative coordinates; the press and release make the button fire its action.
		EventQueue.invokeLater(() -> {
			final long when = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
		// This returns once the queued events are handled, but work the action starts on another
		// thread may still be running, which is why callers then use waitFor.
		r.waitForIdle();
	}

	void select(final int index) throws Exception {
		final JComboBox<?> cb = get("cbAddress");
		// Setting the index on the event thread fires the combo's selection listeners just as a
		// user choice would; index 0 is the dashed placeholder row.
		EventQueue.invokeAndWait(() -> cb.setSelectedIndex(index));
	}

	/** Chooses the folder in the chooser that the button right of the folder field opens. */
	void folder(final File dest) throws Exception {
		click("bBrowse");
		final JFileChooser fc = dialog(JFileChooser.class);
		EventQueue.invokeAndWait(() -> {
			fc.setSelectedFile(dest);
			fc.approveSelection();
		});
		// The field may update after the chooser closes, so the test polls until it shows the
		// chosen path.
		waitFor(() -> text("tDest").equals(dest.getPath()));
	}

	/** The component of the given type in the showing modal dialog. */
	static <T> T dialog(final Class<T> type) throws Exception {
		// A one-element array lets the polling lambda hand back the component it found.
		final Object[] found = new Object[1];
		waitFor(() -> {
			// Only direct children of a showing dialog's content pane are examined, and if several
			// match, the last one seen is returned.
			for (final Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					for (final Component c : ((JDialog) w).getContentPane().getComponents())
						if (type.isInstance(c)) found[0] = c;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/** The message of the showing JOptionPane, which is then closed. */
	static String message() throws Exception {
		final JOptionPane op = dialog(JOptionPane.class);
		// Setting the value closes the option pane's dialog; the message is read afterwards from
		// the same pane.
		EventQueue.invokeAndWait(() -> op.setValue(JOptionPane.OK_OPTION));
		return op.getMessage().toString();
	}

	static void waitFor(final Callable<Boolean> cond) throws Exception {
		// Polls up to 400 times at 50 ms, about 20 seconds, and then evaluates once more so that a
		// timeout fails the test.
		for (int i = 0; i < 400 && !cond.call(); i++) Thread.sleep(50);
		assertTrue(cond.call());
	}

	@Test
	public void startListsSourcesOrShowsTheSyntaxError() throws Exception {
		start(corpus);
		final JComboBox<?> cb = get("cbAddress");
		// Three items: a dashed placeholder row, then the sources, the first pointing at the
		// server root.
		assertEquals(3, cb.getItemCount());
		assertTrue(cb.getItemAt(0).toString().startsWith("-----"));
		assertEquals("http://localhost:" + server.getAddress().getPort() + "/", cb.getItemAt(1));

		close();
		frame = null;
		start(corpus.replaceFirst("</title>", "</titl>"));
		final String msg = message();
		assertTrue(msg, msg.contains("στην γραμμή 16\n"));
		assertEquals(0, this.<JComboBox<?>> get("cbAddress").getItemCount());
	}

	@Test
	public void startWithoutCorpusUrlsShowsTheError() throws Exception {
		start(null);
		final String msg = message();
		// Without the file, startup reports an error naming it; a folder alone still does not let
		// a run start.
		assertTrue(msg, msg.startsWith("Εντοπίστηκε λάθος κατά την έναρξη του συστήματος!!!") && msg.contains("corpus_urls.xml"));
		assertEquals(0, this.<JComboBox<?>> get("cbAddress").getItemCount());
		folder(tmp.getRoot());
		click("bRun");
		assertEquals("Δεν έχετε επιλέξει διεύθυνση ή φάκελο προορισμού.", message());
	}

	@Test
	public void choosingASourceFillsItsFields() throws Exception {
		start(corpus);
		select(1);
		assertEquals("HTML", text("teidos"));
		assertEquals("Ιατρικά κείμενα", text("ttitlos"));
		assertTrue(text("taperigrafh").startsWith("Τοπικός ιστότοπος"));
		select(0);
		// Concatenating the three fields checks in one assertion that each one is empty.
		assertEquals("", text("teidos") + text("ttitlos") + text("taperigrafh"));
	}

	@Test
	public void runNeedsASourceAndAFolder() throws Exception {
		start(corpus);
		click("bRun");
		assertEquals("Δεν έχετε επιλέξει διεύθυνση ή φάκελο προορισμού.", message());
		select(1);
		click("bRun");
		assertEquals("Δεν έχετε επιλέξει διεύθυνση ή φάκελο προορισμού.", message());
		// A refused run leaves the button enabled.
		assertTrue(this.<JButton> get("bRun").isEnabled());
	}

	@Test
	public void runWritesTheSourceInfoAndCopiesTheSite() throws Exception {
		final File dest = tmp.getRoot();
		start(corpus);
		select(1);
		folder(dest);
		click("bRun");
		// The run ends asynchronously, so the test waits for the final "Done!" line in the result
		// area.
		waitFor(() -> text("taResult").endsWith("Done!\n"));

		assertFalse(text("taResult"), text("taResult").contains("Failed"));
		for (final String page : new String[] { "index.html", "a.html", "sub/b.html", "όργανα.html" })
			assertEquals(page, Files.readString(new File(SITE, page).toPath()),
					Files.readString(new File(dest, new java.net.URI(null, null, page, null).toASCIIString()).toPath()));
		// The listing is not recursive, so the sub folder counts as one entry.
		assertEquals(5, dest.list().length); // index.html, a.html, %CF%8C%CF%81%CE%B3%CE%B1%CE%BD%CE%B1.html, sub, sourceinfo.src
		final File src = new File(dest, "sourceinfo.src");
		// The source info file is decoded as windows-1253, and it must end up without owner write
		// permission.
		assertTrue(new String(Files.readAllBytes(src.toPath()), Charset.forName("windows-1253"))
				.contains("<title>Ιατρικά κείμενα</title>"));
		assertFalse(Files.getPosixFilePermissions(src.toPath()).contains(PosixFilePermission.OWNER_WRITE));
	}

	@Test
	public void runWritesTitleAndDescriptionAsXmlText() throws Exception {
		final File dest = tmp.getRoot();
		// Escaped entities in the corpus must come out as XML text that parses back to the same
		// characters, so & and < have to be escaped again when written.
		start(corpus.replace("<title>Ιατρικά κείμενα", "<title>Ιατρικά &amp; &lt;άλλα&gt; κείμενα")
				.replace("η αρχική σελίδα", "η αρχική σελίδα &amp; οι σελίδες &lt; 3"));
		select(1);
		folder(dest);
		click("bRun");
		waitFor(() -> text("taResult").endsWith("Done!\n"));
		final org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(dest, "sourceinfo.src"));
		assertEquals("Ιατρικά & <άλλα> κείμενα", doc.getElementsByTagName("title").item(0).getTextContent());
		assertTrue(doc.getElementsByTagName("description").item(0).getTextContent().contains("σελίδα & οι σελίδες < 3"));
	}

	@Test
	public void runStopsWhenTheSourceFileCannotBeWritten() throws Exception {
		final File dest = tmp.newFolder("gone");
		start(corpus);
		select(1);
		folder(dest);
		// With the folder gone, the run must show the error, re-enable both buttons, log nothing
		// and leave the folder absent.
		assertTrue(dest.delete()); // the chosen folder is removed before the run
		click("bRun");
		assertTrue(message().startsWith("Εντοπίστηκε λάθος κατά την εγγραφή μητρώου του σώματος κειμένου!!!"));
		waitFor(() -> this.<JButton> get("bRun").isEnabled() && this.<JButton> get("bBrowse").isEnabled());
		assertEquals("", text("taResult"));
		assertFalse(dest.exists());
	}

	@Test
	public void closeExitsTheProgram() throws Exception {
		final int[] status = { -1 };
		start(corpus);
		// Installed after start so startup runs unaffected; checkPermission allows everything
		// else, while checkExit records the code and throws so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(final Permission perm) {
			}

			@Override
			public void checkExit(final int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			click("bClose");
			waitFor(() -> status[0] == 0);
		} finally {
			// The manager is removed in any case, so later tests and the JVM itself can exit
			// normally.
			System.setSecurityManager(null);
		}
	}
}
