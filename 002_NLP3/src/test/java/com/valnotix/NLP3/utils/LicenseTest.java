/*
 * Drives License's main on a background thread and clicks through the Swing dialog it opens. start
 * runs the tool, and dialog polls the open windows until the LicenseDialog shows. The Swing work
 * runs on the event thread through invokeAndWait, while button and find search the dialog's
 * component tree. Each run's output is then awaited for up to 20 seconds and must report the
 * product as not activated.
 */
package com.valnotix.NLP3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.TestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * License's main under a display: the dialog opens, and neither a key nor cancel activates.
 */
public class LicenseTest {

	/**
	 * The exact output of a run that ends without activation.
	 */
	private static final String NOT_ACTIVATED = "Product: ValnoTixStemmer is not activated.\n";

	@Test
	public void keyAndCancelLeaveItNotActivated() throws Exception {
		FutureTask<String> run = start();
		LicenseDialog dlg = dialog();
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = new ArrayList<>();
			find(dlg, JTextField.class, fields);
			List<String> shown = new ArrayList<>();
			for (JTextField f : fields)
				shown.add(f.getText());
			// The installation id for this product must be shown in one of the text fields.
			assertTrue(shown.toString(), shown.contains(License.GetInstallationId("ValnoTixStemmer")));
			for (JTextField f : fields)
				if (f.isEditable())
					f.setText("ABCD-EFGH-1234");
			button(dlg, "Ενεργοποίηση").doClick();
		});
		assertEquals(NOT_ACTIVATED, run.get(20, TimeUnit.SECONDS));

		// A second run of main, this time closed with the cancel button.
		run = start();
		LicenseDialog dlg2 = dialog();
		SwingUtilities.invokeAndWait(() -> button(dlg2, "Άκυρο").doClick());
		assertEquals(NOT_ACTIVATED, run.get(20, TimeUnit.SECONDS));
	}

	private static FutureTask<String> start() {
		// The FutureTask yields the tool's output once main returns, so get waits for the whole
		// run.
		FutureTask<String> run = new FutureTask<>(() -> TestSupport.run(License.class));
		new Thread(run).start();
		return run;
	}

	/** Waits for the License dialog to show. */
	private static LicenseDialog dialog() throws InterruptedException {
		// Polls 200 times at 100 ms, about 20 seconds in all, before giving up.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof LicenseDialog && w.isShowing())
					return (LicenseDialog) w;
			Thread.sleep(100);
		}
		throw new AssertionError("the licence dialog did not open");
	}

	private static JButton button(Container c, String text) {
		List<JButton> buttons = new ArrayList<>();
		find(c, JButton.class, buttons);
		for (JButton b : buttons)
			if (b.getText().equals(text))
				return b;
		throw new AssertionError("no button " + text);
	}

	/**
	 * A depth-first walk that collects every component of the given type, including the children
	 * of nested containers.
	 */
	private static <T> void find(Container c, Class<T> type, List<T> found) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				found.add(type.cast(k));
			if (k instanceof Container)
				find((Container) k, type, found);
		}
	}
}
