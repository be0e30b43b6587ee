package EvviRex;

import javax.swing.JTextArea;

/**
 * Shows that a long database call is still running: a dot in the text area every half second
 * until the thread is interrupted.
 */
public class ProcessTagShow implements Runnable {
	private JTextArea textArea;

	public ProcessTagShow(JTextArea textArea) {
		this.textArea = textArea;
	}

	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				Thread.sleep(500);
				textArea.append(".");
			}
		} catch (InterruptedException e) {
		}
	}
}
