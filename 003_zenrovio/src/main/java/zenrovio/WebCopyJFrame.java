package zenrovio;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * WebCopyJFrame java class.<br>
 * 
 * <h4>Used classes</h4>
 * <ul>
 * <li>{@link WebCopy}: - The actual Web Copy Engine.</li>
 * <li>{@link XML_Parsing}: - XML Parser used to get the source URLs supported
 * by the crawler.</li>
 * </ul>
 * 
 */
public class WebCopyJFrame extends javax.swing.JFrame implements
		java.awt.event.ActionListener {

	/**
	 * Task java class.<br>
	 * 
	 * <h4>Description</h4>
	 * Used to start crawler engine as a task.
	 */
	class Task extends javax.swing.SwingWorker<Void, Void> {

		/**
		 * Initiates the crawler engine.
		 */
		@Override
		public Void doInBackground() {

			WebCopy startWebCopy;

			// doInBackground runs on the worker thread; done() is scheduled only after it returns,
			// so the beep and the "Done!" line always follow the end of WebCopyRun.
			taResult.append("Crawling Start...\n");

			// The folder and the URL are read at start. bBrowse and bRun stay disabled from
			// actionPerformed onward, so the folder is the one CreateSourceXml wrote to.
			startWebCopy = new WebCopy();
			startWebCopy.setDestFolderPath(tDest.getText());
			startWebCopy.WebCopyRun(
					cbAddress.getSelectedItem().toString(), taResult);

			return null;
		}

		/**
		 * Finishes the progress and beeps.
		 */
		@Override
		public void done() {
			// Executes when progress complete (beep!)
			java.awt.Toolkit.getDefaultToolkit().beep();
			// done() runs on the event dispatch thread, whether doInBackground returned normally
			// or the task was cancelled.
			bClose.setEnabled(true);

			// A null cursor makes the frame inherit its parent's cursor, undoing the WAIT cursor
			// set in actionPerformed.
			setCursor(null);
			taResult.append("Done!\n");
		}
	}

	/***************************************************************************
	 * Task holder variable used for invoking the engine.
	 */
	private Task task = new Task();

	/***************************************************************************
	 * Vector with the source list ({@link SourceObject}).
	 */
	private java.util.Vector<SourceObject> src_list;

	/***************************************************************************
	 * Convertor used for the current source.
	 */
	private String xpath_convertor;

	// Variables declaration
	private javax.swing.JButton bBrowse;
	private javax.swing.JButton bClose;
	private javax.swing.JButton bRun;
	private javax.swing.JComboBox cbAddress;
	private javax.swing.JLabel lAddress;
	private javax.swing.JLabel lCrawler;
	private javax.swing.JLabel lDest;
	private javax.swing.JLabel lType;
	private javax.swing.JLabel lTitle;
	private javax.swing.JLabel lDescription;
	private javax.swing.JPanel pMain;
	private javax.swing.JScrollPane spResult;
	private javax.swing.JTextField tDest;
	private javax.swing.JTextArea taResult;
	private javax.swing.JTextArea taperigrafh;
	private javax.swing.JTextField teidos;
	private javax.swing.JTextField ttitlos;

	// End of variables declaration

	/**
	 * Creates new form WebCopyJFrame.
	 */
	public WebCopyJFrame() {
		// initComponents must run first: createAndShowGUI wires bRun and fills cbAddress, which
		// are only created there.
		initComponents();
		createAndShowGUI();
	}

	/**
	 * Starts the window on the event dispatch thread.
	 * 
	 * @param args
	 *            Not used.
	 */
	public static void main(final String[] args) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				new WebCopyJFrame();
			}
		});
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		this.pMain = new javax.swing.JPanel();
		this.lCrawler = new javax.swing.JLabel();
		this.lAddress = new javax.swing.JLabel();
		this.bRun = new javax.swing.JButton();
		this.lDest = new javax.swing.JLabel();
		this.tDest = new javax.swing.JTextField();
		this.bBrowse = new javax.swing.JButton();
		this.lType = new javax.swing.JLabel();
		this.cbAddress = new javax.swing.JComboBox();
		this.lTitle = new javax.swing.JLabel();
		this.ttitlos = new javax.swing.JTextField();
		this.lDescription = new javax.swing.JLabel();
		this.taperigrafh = new javax.swing.JTextArea();
		this.teidos = new javax.swing.JTextField();
		this.bClose = new javax.swing.JButton();
		this.spResult = new javax.swing.JScrollPane();
		this.taResult = new javax.swing.JTextArea();

		// EXIT_ON_CLOSE calls System.exit, so closing the window also ends a crawl still running
		// on the worker thread.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		this.setTitle("Προσκομιστής Εγγράφων για το \"ΙΑΤΡΟΛΕΞΗ\"");
		// The frame is kept on top at a fixed size, so the layout below is laid out once at its
		// preferred sizes.
		this.setAlwaysOnTop(true);
		this.setResizable(false);

		this.pMain.setBorder(javax.swing.BorderFactory
				.createLineBorder(new java.awt.Color(0, 51, 204)));

		this.lCrawler.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 18));
		this.lCrawler.setForeground(new java.awt.Color(51, 51, 255));
		this.lCrawler
				.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		this.lCrawler.setText("ΠΡΟΣΚΟΜΙΣΤΗΣ ΕΓΓΡΑΦΩΝ");

		this.lAddress.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
		this.lAddress.setForeground(new java.awt.Color(51, 0, 102));
		this.lAddress.setText("Διεύθυνση:");

		this.bRun.setText("Έναρξη");

		this.lDest.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
		this.lDest.setForeground(new java.awt.Color(51, 0, 102));
		this.lDest.setText("Φάκελος:");

		this.tDest.setBackground(new java.awt.Color(204, 255, 255));
		// The field is not editable, so only bBrowseMouseClicked sets it. An empty text means no
		// folder, and actionPerformed refuses to run on it.
		this.tDest.setEditable(false);
		this.bBrowse.setIcon(new javax.swing.ImageIcon(this.getClass()
				.getResource("/zenrovio/TM_openfile.gif")));
		this.bBrowse
				.addMouseListener(new java.awt.event.MouseAdapter() {
					@Override
					public void mouseClicked(java.awt.event.MouseEvent evt) {
						bBrowseMouseClicked(evt);
					}
				});

		this.lType.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
		this.lType.setForeground(new java.awt.Color(51, 0, 102));
		this.lType.setText("Είδος:");

		// The combo reports both a DESELECTED and a SELECTED event per change. The handler ignores
		// the event and reads the current selection, so both events leave the same state.
		this.cbAddress
				.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent evt) {
						cbAddressItemStateChanged(evt);
					}
				});

		this.lTitle.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
		this.lTitle.setForeground(new java.awt.Color(51, 0, 102));
		this.lTitle.setText("Τίτλος:");

		this.ttitlos.setBackground(new java.awt.Color(51, 255, 255));
		this.ttitlos.setEditable(false);
		this.ttitlos.setForeground(new java.awt.Color(0, 0, 153));

		this.lDescription.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
		this.lDescription.setForeground(new java.awt.Color(51, 0, 102));
		this.lDescription.setText("Περιγραφή:");

		this.taperigrafh.setBackground(new java.awt.Color(51, 255, 255));
		this.taperigrafh.setColumns(20);
		this.taperigrafh.setEditable(false);
		this.taperigrafh.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));
		this.taperigrafh.setForeground(new java.awt.Color(0, 0, 153));
		this.taperigrafh.setRows(5);
		this.taperigrafh.setBorder(javax.swing.BorderFactory
				.createLineBorder(new java.awt.Color(128, 158, 186)));

		this.teidos.setBackground(new java.awt.Color(51, 255, 255));
		this.teidos.setEditable(false);
		this.teidos.setForeground(new java.awt.Color(0, 0, 153));

		final javax.swing.GroupLayout pMainLayout = new javax.swing.GroupLayout(
				this.pMain);
		this.pMain.setLayout(pMainLayout);
		pMainLayout.setHorizontalGroup(pMainLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				pMainLayout
						.createSequentialGroup()
						.addGroup(
								pMainLayout
										.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(
												pMainLayout
														.createSequentialGroup()
														.addContainerGap()
														.addComponent(
																this.lCrawler,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																693,
																Short.MAX_VALUE))
										.addGroup(
												pMainLayout
														.createSequentialGroup()
														.addGap(25, 25, 25)
														.addGroup(
																pMainLayout
																		.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.TRAILING)
																		.addComponent(
																				this.lType)
																		.addComponent(
																				this.lDest)
																		.addComponent(
																				this.lAddress)
																		.addComponent(
																				this.lTitle))
														.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(
																pMainLayout
																		.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.LEADING)
																		.addComponent(
																				this.teidos,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				114,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addComponent(
																				this.ttitlos,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				570,
																				Short.MAX_VALUE)
																		.addComponent(
																				this.cbAddress,
																				0,
																				570,
																				Short.MAX_VALUE)
																		.addComponent(
																				this.tDest,
																				javax.swing.GroupLayout.Alignment.TRAILING,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				570,
																				Short.MAX_VALUE)
																		.addComponent(
																				this.taperigrafh,
																				javax.swing.GroupLayout.Alignment.TRAILING,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				570,
																				Short.MAX_VALUE))
														.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(
																this.bBrowse,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																29,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.RELATED))
										.addGroup(
												pMainLayout
														.createSequentialGroup()
														.addGap(22, 22, 22)
														.addComponent(
																this.lDescription))
										.addGroup(
												pMainLayout
														.createSequentialGroup()
														.addGap(268, 268, 268)
														.addComponent(
																this.bRun,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																173,
																javax.swing.GroupLayout.PREFERRED_SIZE)))
						.addContainerGap()));
		pMainLayout
				.setVerticalGroup(pMainLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								pMainLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(
												this.lCrawler,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												24,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGroup(
												pMainLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																pMainLayout
																		.createSequentialGroup()
																		.addGap(28,
																				28,
																				28)
																		.addGroup(
																				pMainLayout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								this.lAddress)
																						.addComponent(
																								this.cbAddress,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.PREFERRED_SIZE))
																		.addGap(18,
																				18,
																				18)
																		.addGroup(
																				pMainLayout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								this.lDest)
																						.addComponent(
																								this.tDest,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								25,
																								javax.swing.GroupLayout.PREFERRED_SIZE))
																		.addGap(22,
																				22,
																				22)
																		.addGroup(
																				pMainLayout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								this.lType)
																						.addComponent(
																								this.teidos,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								25,
																								javax.swing.GroupLayout.PREFERRED_SIZE))
																)
														.addGroup(
																pMainLayout
																		.createSequentialGroup()
																		.addGap(66,
																				66,
																				66)
																		.addComponent(
																				this.bBrowse))

										).addGap(26, 26, 26)
										.addGroup(
												pMainLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(
																this.ttitlos,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																25,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(this.lTitle))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED,
												22, Short.MAX_VALUE)
										.addGroup(
												pMainLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(this.lDescription)
														.addComponent(
																this.taperigrafh,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(24, 24, 24)
										.addComponent(this.bRun,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												27,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(21, 21, 21)));

		this.bClose.setText("Κλείσιμο");
		this.bClose.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				bCloseMouseClicked(evt);
			}
		});

		this.taResult.setBackground(new java.awt.Color(0, 0, 0));
		this.taResult.setColumns(20);
		this.taResult.setEditable(false);
		this.taResult.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
		this.taResult.setForeground(new java.awt.Color(255, 255, 0));
		this.taResult.setRows(5);
		// The WAIT cursor appears only while the pointer is over the result area and the task is
		// running; leaving the area restores it.
		this.taResult.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				taResultMouseEntered(evt);
			}

			@Override
			public void mouseExited(java.awt.event.MouseEvent evt) {
				taResultMouseExited(evt);
			}
		});
		this.spResult.setViewportView(this.taResult);

		final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				this.getContentPane());
		this.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				javax.swing.GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								layout.createParallelGroup(
										javax.swing.GroupLayout.Alignment.TRAILING)
										.addComponent(
												this.spResult,
												javax.swing.GroupLayout.Alignment.LEADING,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												715, Short.MAX_VALUE)
										.addComponent(this.pMain,
												javax.swing.GroupLayout.Alignment.LEADING,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(this.bClose))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(this.pMain,
								javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(
								javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.spResult,
								javax.swing.GroupLayout.PREFERRED_SIZE, 422,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(
								javax.swing.LayoutStyle.ComponentPlacement.RELATED,
								8, Short.MAX_VALUE)
						.addComponent(this.bClose).addContainerGap()));

		// pack sizes the frame from the layout's preferred sizes before createAndShowGUI positions
		// and shows it.
		this.pack();
	}// end of initComponents

	/**
	 * Turns the cursor to the default.
	 * 
	 * @param evt
	 *            The mouse event object.
	 */
	private void taResultMouseExited(final MouseEvent evt) {
		this.setCursor(null);
	}

	/**
	 * Turns the cursor to be a WAIT one while the crawler task runs.
	 * 
	 * @param evt
	 *            The mouse event object.
	 */
	private void taResultMouseEntered(final MouseEvent evt) {
		// getState is PENDING before execute and DONE after completion, so a WAIT cursor appears
		// only during the crawl.
		if (this.task.getState() == SwingWorker.StateValue.STARTED) {
			this.setCursor(java.awt.Cursor
					.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
		}
	}

	/**
	 * Clears the JTextfields for the selected source.
	 */
	private void ClearFields() {
		this.teidos.setText("");
		this.ttitlos.setText("");
		this.taperigrafh.setText("");

		// Resetting to "" stops CreateSourceXml from writing the convertor of a previously
		// selected source.
		this.xpath_convertor = "";
	}

	/**
	 * Sets the field data from the source URL loaded from the XML document.
	 * 
	 * @param evt
	 *            The item event object.
	 */
	private void cbAddressItemStateChanged(final ItemEvent evt) {
		// Index 0 is the dashed placeholder that LoadUriCombo adds first; it stands for "no source
		// chosen".
		if (this.cbAddress.getSelectedIndex() == 0) {
			ClearFields();
		} else {
			final String str_url = this.cbAddress.getSelectedItem().toString();
			// The loop does not stop at the first match, so if several sources share a URL the
			// last one's fields are shown.
			for (int i = 0; i < this.src_list.size(); i++) {
				final SourceObject osrc = this.src_list.get(i);
				if (str_url == osrc.getUrl()) {
					this.teidos.setText(osrc.getType());
					this.ttitlos.setText(osrc.getTitle());
					this.taperigrafh.setText(osrc.getDescription());
					this.xpath_convertor = osrc.getConvertor_xpath();
				}
			}
		}
	}

	/**
	 * Terminates the Programm on Close button event.
	 * 
	 * @param evt
	 *            The mouse event object.
	 */
	private void bCloseMouseClicked(final MouseEvent evt) {
		// cancel(true) interrupts the worker thread if the crawl is running. On a task never
		// started it only marks it cancelled. The process exits either way.
		this.task.cancel(true);
		System.exit(0);
	}

	/**
	 * Sets the destination folder for the crawled documents.
	 * If no folder is selected, then clears the field.
	 * The path that is set inside this text field is used by the main run engine as well.
	 * 
	 * @param evt
	 *            The mouse event object.
	 */
	private void bBrowseMouseClicked(final MouseEvent evt) {
		final JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setApproveButtonText("Choose");
		final int returnVal = chooser.showOpenDialog(this);
		// Cancelling or closing the dialog clears the folder, which then blocks a run until a
		// folder is chosen again.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			final File file = chooser.getSelectedFile();
			this.tDest.setText(file.getPath());
		} else {
			this.tDest.setText("");
		}
	}

	/**
	 * Initially loads the source URL combo box.
	 */
	private void LoadUriCombo() {
		String ret;

		final XML_Parsing xmlP = new XML_Parsing();
		ret = xmlP.Parse_Xml();
		// Parse_Xml returns "" on success and an error message otherwise. On error the combo stays
		// empty, without even the placeholder.
		if (!ret.equalsIgnoreCase("")) {
			JOptionPane.showMessageDialog(this, ret, "Error",
					JOptionPane.ERROR_MESSAGE);
		} else {
			// The placeholder must be added before the sources, so combo index i (i >= 1) matches
			// src_list index i - 1.
			this.cbAddress
					.addItem("---------------------------------------------------------------------------------------------------------------------------------------");
			// This keeps the parser's own vector, not a copy.
			this.src_list = xmlP.getSourceList();
			for (int i = 0; i < this.src_list.size(); i++) {
				SourceObject osrc;
				osrc = this.src_list.get(i);
				this.cbAddress.addItem(osrc.getUrl());
			}
		}
	}

	/**
	 * Registers the run action, shows the window and loads the sources.
	 */
	private void createAndShowGUI() {
		this.bRun.setActionCommand("run");
		this.bRun.addActionListener(this);

		this.setDefaultLookAndFeelDecorated(true);

		// Set window location.
		this.setLocation(200, 50);
		// The frame is shown before the sources load, so a parse error dialog appears over a
		// visible parent window.
		this.setVisible(true);

		// Load all source URLs
		LoadUriCombo();
	}

	/**
	 * Runs the crawler engine in a new thread 
	 * (that way we do not croak the GUI during long Web Crawling).
	 * 
	 * @param evt
	 *            The action event object.
	 */
	@Override
	public void actionPerformed(final ActionEvent evt) {
		// A run needs both a real source (not the index 0 placeholder, nor none when the sources
		// failed to load) and a chosen folder.
		if ((this.cbAddress.getSelectedIndex() <= 0)
				|| (this.tDest.getText().equalsIgnoreCase(""))) {
			JOptionPane
					.showMessageDialog(
							this,
							"Δεν έχετε επιλέξει διεύθυνση ή φάκελο προορισμού.",
							"Error", JOptionPane.ERROR_MESSAGE);

		} else {
			// The buttons are re-enabled only when the source file cannot be written, before
			// execute. execute is therefore reached at most once, which matches a SwingWorker's
			// single-run rule.
			this.bBrowse.setEnabled(false);
			this.bRun.setEnabled(false);

			// The source file is written synchronously on the event thread before the crawl
			// starts. If the write fails, its message is shown and the crawl does not start.
			if (!CreateSourceXml()) {
				this.bBrowse.setEnabled(true);
				this.bRun.setEnabled(true);
				return;
			}

			this.setCursor(java.awt.Cursor
					.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

			// Create new thread (SwingWorker) and run it.
			// This avoids boogieing the main GUI thread.
			this.task.execute();
		}
	}

	/**
	 * Creates and stores inside the selected folder a new XML document 
	 * with the source information.
	 * 
	 * @return true if the document was written, false (after showing the error)
	 *         otherwise.
	 */
	public boolean CreateSourceXml() {
		String err;
		// File accepts "/" as a separator on every platform, e.g. folder C:\out gives
		// C:\out/sourceinfo.src.
		final File xmlFile = new File(this.tDest.getText() + "/sourceinfo.src");

		try {
			// createNewFile does nothing when the file already exists. The stream opened next
			// truncates it.
			xmlFile.createNewFile();
			// If an earlier run left the file read-only, opening the stream throws. The exception
			// is caught below and the old file is left as it was.
			final FileOutputStream fos = new FileOutputStream(this.tDest
					.getText()
					+ "/sourceinfo.src");
			// This charset must stay in step with the encoding named in the XML declaration below.
			final OutputStreamWriter osw = new OutputStreamWriter(fos,
					"windows-1253");

			// The values are inserted escaped. For a source with type T and title X & Y, the file
			// holds <type>T</type> and <title>X &amp; Y</title> inside one <source_info> root.
			final String xmlvalue = "<?xml version=\"1.0\" encoding=\"windows-1253\"?>"
					+ "\n<source_info>" + "\n<url>"
					+ Escape(this.cbAddress.getSelectedItem().toString()) + "</url>"
					+ "\n<convertor_xpath>" + Escape(this.xpath_convertor)
					+ "</convertor_xpath>" + "\n<type>"
					+ Escape(this.teidos.getText()) + "</type>"
					+ "\n<title>" + Escape(this.ttitlos.getText())
					+ "</title>" + "\n<description>"
					+ Escape(this.taperigrafh.getText()) + "</description>"
					+ "\n</source_info>";

			osw.write(xmlvalue);
			osw.close();

			// The file is marked read-only only after the writer is closed and the content
			// written.
			xmlFile.setReadOnly();
		} catch (final IOException exc) {
			// The message is shown the way the window shows its other errors.
			err = "Εντοπίστηκε λάθος κατά την εγγραφή μητρώου του σώματος κειμένου!!!"
					+ "\n\n(error: " + exc.getMessage() + ")";
			JOptionPane.showMessageDialog(this, err, "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Escapes the characters that XML text cannot hold as they are.
	 * 
	 * @param value
	 *            The text.
	 * @return The text with &amp;, &lt; and &gt; as entity references.
	 */
	private static String Escape(final String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">",
				"&gt;");
	}

}
