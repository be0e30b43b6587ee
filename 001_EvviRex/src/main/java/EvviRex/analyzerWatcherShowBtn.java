package EvviRex;

import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;

/**
 * Waits for the worker threads of one step (textConverter, crpAnalyzer), then gives the buttons
 * back by name the way MySqlUtil.run does: initialize, rules and inflection always, the next
 * step's button after success, the step's own button after a failure.
 */
public class analyzerWatcherShowBtn implements Runnable {
	private Set<JButton> btnSet;
	private int numThreads = 0;
	private boolean isOk = true;

	public void setBtnSet(Set<JButton> btnSet) {
		this.btnSet = btnSet;
	}

	public synchronized void increaseNumThreads() {
		numThreads++;
	}

	/** A worker may count down before it is counted, so the count can dip below zero. */
	public synchronized void decreaseNumThreads() {
		numThreads--;
		notifyAll();
	}

	public synchronized void setIsOk(boolean isOk) {
		this.isOk = isOk;
	}

	public void run() {
		synchronized (this) {
			while (numThreads > 0) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		if (btnSet == null)
			return;
		Iterator<JButton> iter = btnSet.iterator();
		while (iter.hasNext()) {
			JButton btn = iter.next();
			if (btn.getName().equals("initializeBtn") || btn.getName().equals("rulesBtn")
					|| btn.getName().equals("inflectionBtn")) {
				btn.setEnabled(true);
			}
			// the next step: upload TEXT after converting, upload XML after creating XML
			if ((btn.getName().equals("uploadTextBtn") || btn.getName().equals("uploadXmlBtn")) && isOk) {
				btn.setEnabled(true);
			}
			if ((btn.getName().equals("convertBtn") || btn.getName().equals("createXmlBtn")) && !isOk) {
				btn.setEnabled(true);
			}
		}
	}
}
