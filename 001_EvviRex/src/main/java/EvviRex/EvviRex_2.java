/*
 * Builds a fixed-size Swing window that runs a corpus-processing pipeline step by step on a chosen
 * folder and prints progress into a read-only text area. Each step handler returns at once if its
 * button is disabled. When there is work, it clears the output, disables buttons and starts the
 * work on new threads, so the event thread is not held. Initialization must come first: it stores
 * corpusInfo and corpusFolder, and the conversion, upload and XML steps later read that shared
 * state. Steps that run analyzer or converter workers also start a watcher thread that gets a
 * worker count and a button set, while the database steps hand the set straight to a MySqlUtil
 * runner.
 */
package EvviRex;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class EvviRex_2 extends javax.swing.JFrame {
    /**
     * Relative path, so java.io.File resolves it against the process's working directory. The
     * initialize, rules and inflection handlers each refuse to run when it is not found there.
     */
    private final static String initialFileName = "initial.inf";
    /**
     * Null until the initialize handler assigns it, which happens before that handler's server
     * check. The convert, create-XML and both upload handlers read it, and the constructor starts
     * their buttons disabled.
     */
    private EvviRexInfo corpusInfo = null;
    /** The corpus folder that corpusInfo was initialized with; the steps after it work on this one. */
    private String corpusFolder = null;
    /**
     * Assigned only in the close handler, just before the JVM exits.
     */
    private ThreadGroup corpusThreads;

    /** Creates new form EvviRex_2 */
    public EvviRex_2() {
        // initComponents must run before the setEnabled calls below, since it creates the button
        // objects they use.
        initComponents();
        // Only the four numbered steps after initialization start disabled. Initialize, the two
        // tool buttons, the folder chooser and close stay usable.
        this.convertBtn.setEnabled(false);
        this.createXmlBtn.setEnabled(false);
        this.uploadTextBtn.setEnabled(false);
        this.uploadXmlBtn.setEnabled(false);
    }
    
    /**
     * Disables the four pipeline steps and both tool buttons but not initializeBtn, so every
     * caller turns that one off itself. The folder chooser and the close button are never touched
     * here.
     */
    private void disableBtnOnInit(){
        this.convertBtn.setEnabled(false);
        this.createXmlBtn.setEnabled(false);
        this.uploadTextBtn.setEnabled(false);
        this.uploadXmlBtn.setEnabled(false);
        this.rulesBtn.setEnabled(false);
        this.inflectionBtn.setEnabled(false);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Every widget is created before any listener or layout refers to it, because the
        // GroupLayout calls below need all of them non-null.
        upperPanel = new javax.swing.JPanel();
        initializeBtn = new javax.swing.JButton();
        convertBtn = new javax.swing.JButton();
        createXmlBtn = new javax.swing.JButton();
        uploadXmlBtn = new javax.swing.JButton();
        uploadTextBtn = new javax.swing.JButton();
        folderLabel = new javax.swing.JLabel();
        fileNameTxt = new javax.swing.JTextField();
        openFolderBtn = new javax.swing.JButton();
        titleLabel = new javax.swing.JLabel();
        resultPanel = new javax.swing.JScrollPane();
        taResult = new javax.swing.JTextArea();
        closeBtn = new javax.swing.JButton();
        toolsPanel = new javax.swing.JPanel();
        rulesBtn = new javax.swing.JButton();
        toolsLabel = new javax.swing.JLabel();
        inflectionBtn = new javax.swing.JButton();

        // Closing the window ends the whole JVM, as the close button does, but without first
        // interrupting the worker threads.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Εφαρμογή Ολοκλήρωσης Συστημάτων του έργου \"ΙΑΤΡΟΛΕΞΗ\"");
        setLocationByPlatform(true);
        setResizable(false);
        upperPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 51, 204)));
        // Labels number the steps 1 to 5 in the order initializeBtn, convertBtn, uploadTextBtn,
        // createXmlBtn, uploadXmlBtn. Each of steps 1 to 4 puts the following step's button into
        // the button set it passes on.
        initializeBtn.setText("1.Αρχικοποίηση και Εισαγωγή Αρχικών αρχείων");
        initializeBtn.setName("initializeBtn"); // NOI18N
        // Steps are wired to mouseClicked, so a mouse click starts them, and each handler then
        // checks for itself whether the button is enabled.
        initializeBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                initializeBtnMouseClicked(evt);
            }
        });

        convertBtn.setText("2.Παραγωγή TEXT αρχείων");
        convertBtn.setFocusPainted(false);
        convertBtn.setName("convertBtn"); // NOI18N
        convertBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                convertBtnActionPerformed(evt);
            }
        });
        convertBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                convertBtnMouseClicked(evt);
            }
        });

        createXmlBtn.setText("4.Παραγωγή XML αρχείων");
        createXmlBtn.setName("createXmlBtn"); // NOI18N
        createXmlBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createXmlBtnActionPerformed(evt);
            }
        });
        createXmlBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                createXmlBtnMouseClicked(evt);
            }
        });

        uploadXmlBtn.setText("5.Εισαγωγή XML αρχείων");
        uploadXmlBtn.setName("uploadXmlBtn"); // NOI18N
        uploadXmlBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                uploadXmlBtnMouseClicked(evt);
            }
        });

        uploadTextBtn.setText("3.Εισαγωγή TEXT αρχείων");
        uploadTextBtn.setName("uploadTextBtn"); // NOI18N
        uploadTextBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                uploadTextBtnMouseClicked(evt);
            }
        });

        folderLabel.setText("Φάκελος:");

        // The icon is loaded from the classpath at /EvviRex/TM_openfile.gif, so that resource must
        // be packaged alongside the class.
        openFolderBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/EvviRex/TM_openfile.gif")));
        openFolderBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openFolderBtnMouseClicked(evt);
            }
        });

        titleLabel.setFont(new java.awt.Font("Microsoft Sans Serif", java.awt.Font.BOLD, 12));
        titleLabel.setForeground(new java.awt.Color(0, 51, 204));
        titleLabel.setText("ΕΠΕΞΕΡΓΑΣΙΑ ΣΩΜΑΤΟΣ ΚΕΙΜΕΝΩΝ");

        // Upper panel, top to bottom: the title; one baseline row with the folder label, the text
        // field (510 preferred width) and the 29-pixel chooser button; initializeBtn; then two
        // columns. The left column holds convertBtn over createXmlBtn and the right holds
        // uploadTextBtn over uploadXmlBtn, so steps 2 and 4 sit left of 3 and 5.
        org.jdesktop.layout.GroupLayout upperPanelLayout = new org.jdesktop.layout.GroupLayout(upperPanel);
        upperPanel.setLayout(upperPanelLayout);
        upperPanelLayout.setHorizontalGroup(
            upperPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(upperPanelLayout.createSequentialGroup()
                .add(62, 62, 62)
                .add(upperPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(convertBtn, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(createXmlBtn, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 171, Short.MAX_VALUE)
                .add(upperPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, uploadXmlBtn, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, uploadTextBtn, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(47, 47, 47))
            .add(upperPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(folderLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(fileNameTxt, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 510, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(openFolderBtn, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 29, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, upperPanelLayout.createSequentialGroup()
                .add(176, 176, 176)
                .add(initializeBtn, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(174, 174, 174))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, upperPanelLayout.createSequentialGroup()
                .addContainerGap(195, Short.MAX_VALUE)
                .add(titleLabel)
                .add(184, 184, 184))
        );
        upperPanelLayout.setVerticalGroup(
            upperPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, upperPanelLayout.createSequentialGroup()
                .add(22, 22, 22)
                .add(titleLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 21, Short.MAX_VALUE)
                .add(upperPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(folderLabel)
                    .add(openFolderBtn)
                    .add(fileNameTxt, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(initializeBtn)
                .add(19, 19, 19)
                .add(upperPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(upperPanelLayout.createSequentialGroup()
                        .add(uploadTextBtn)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(uploadXmlBtn))
                    .add(upperPanelLayout.createSequentialGroup()
                        .add(convertBtn)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(createXmlBtn)))
                .add(35, 35, 35))
        );
        // Output console: black background, yellow 9-point text, not editable, long lines wrapped.
        // Handlers clear it, append start messages and pass it to every worker or runner they
        // create.
        taResult.setBackground(new java.awt.Color(0, 0, 0));
        taResult.setColumns(20);
        taResult.setEditable(false);
        taResult.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 9));
        taResult.setForeground(java.awt.Color.yellow);
        taResult.setLineWrap(true);
        taResult.setRows(5);
        resultPanel.setViewportView(taResult);

        closeBtn.setText("Κλείσιμο");
        closeBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                closeBtnMouseClicked(evt);
            }
        });

        // The tools panel holds rulesBtn and inflectionBtn, whose handlers do not read the state
        // set by initialization.
        toolsPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 51, 204)));
        rulesBtn.setLabel("Επεξεργασία Κανόνων Ορισμού Πολυλεκτικών Όρων");
        rulesBtn.setName("rulesBtn"); // NOI18N
        rulesBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rulesBtnMouseClicked(evt);
            }
        });

        toolsLabel.setFont(new java.awt.Font("Microsoft Sans Serif", java.awt.Font.BOLD, 12));
        toolsLabel.setForeground(new java.awt.Color(0, 51, 204));
        toolsLabel.setText("ΠΡΟΣΘΕΤΑ ΕΡΓΑΛΕΙΑ");

        inflectionBtn.setText("Κλίση Πολυλεκτικών Όρων");
        inflectionBtn.setName("inflectionBtn"); // NOI18N
        inflectionBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                inflectionBtnMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout toolsPanelLayout = new org.jdesktop.layout.GroupLayout(toolsPanel);
        toolsPanel.setLayout(toolsPanelLayout);
        toolsPanelLayout.setHorizontalGroup(
            toolsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(toolsPanelLayout.createSequentialGroup()
                .add(toolsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(toolsPanelLayout.createSequentialGroup()
                        .add(155, 155, 155)
                        .add(rulesBtn))
                    .add(toolsPanelLayout.createSequentialGroup()
                        .add(217, 217, 217)
                        .add(inflectionBtn))
                    .add(toolsPanelLayout.createSequentialGroup()
                        .add(235, 235, 235)
                        .add(toolsLabel)))
                .addContainerGap(169, Short.MAX_VALUE))
        );
        toolsPanelLayout.setVerticalGroup(
            toolsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(toolsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(toolsLabel)
                .add(14, 14, 14)
                .add(rulesBtn)
                .add(16, 16, 16)
                .add(inflectionBtn)
                .addContainerGap(20, Short.MAX_VALUE))
        );
        // The content pane stacks the upper panel, the tools panel, the 241-pixel-tall result area
        // and a right-aligned close button. pack() fixes the frame at these preferred sizes, and
        // setResizable(false) keeps it there.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(upperPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, toolsPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(resultPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, closeBtn))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(upperPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(toolsPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(resultPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 241, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(closeBtn)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }

    /**
     * Runs the inflection analyzer on one worker thread plus a watcher thread. The local
     * EvviRexInfo, built from the settings file alone, shadows the field, so this works without
     * prior initialization and leaves corpusInfo and corpusFolder untouched.
     */
    private void inflectionBtnMouseClicked(java.awt.event.MouseEvent evt) {
        if(!this.inflectionBtn.isEnabled())
            return;
        // The settings file is checked before anything is disabled, so a missing file leaves every
        // button as it was.
        File initialFile = new File(initialFileName);
        if(!initialFile.exists()){
            JOptionPane.showMessageDialog(this,"Δεν υπάρχει το αρχείο initial.inf...");
            return;
        }
        EvviRexInfo corpusInfo = new EvviRexInfo();
        corpusInfo.getInfoFromInitialFile(initialFile);
        this.taResult.setText(null);
        // Only initialize and the two tool buttons go into this set. The four pipeline buttons,
        // disabled just below, are left out of it.
        Set<JButton> btnSet = new HashSet<JButton>();
        this.taResult.append("Start inflection analysis...\n");
        this.disableBtnOnInit();
        this.initializeBtn.setEnabled(false);
        btnSet.add(this.initializeBtn);
        btnSet.add(this.rulesBtn);
        btnSet.add(this.inflectionBtn);
        // The watcher receives the buttons that only it is given back.
        analyzerWatcherShowBtn watcher = new analyzerWatcherShowBtn();
        watcher.setBtnSet(btnSet);
        
        // Unlike create-XML, which uses corpusFolder, this passes the trimmed text of the folder
        // field at click time. An empty or never-initialized folder reaches the analyzer without
        // any check here.
        crpAnalyzer conv = new crpAnalyzer(this.fileNameTxt.getText().trim(),
                                                      corpusInfo.getToolPathAnalyzer(), 
                                                      this.taResult,watcher,crpAnalyzer.INFLECTION_ANALYZER);
        // The worker is started before the watcher's count is raised, and the watcher thread
        // starts last, once its count is 1.
        Thread t1 = new Thread(conv);
        t1.start();
        watcher.increaseNumThreads();
        
        Thread t2 = new Thread(watcher);
        t2.start();
    }

    /**
     * Same sequence as the inflection handler, differing only in the start message and in passing
     * RULES_ANALYZER. A change to either handler normally applies to both.
     */
    private void rulesBtnMouseClicked(java.awt.event.MouseEvent evt) {
        if(!this.rulesBtn.isEnabled())
            return;
        File initialFile = new File(initialFileName);
        if(!initialFile.exists()){
            JOptionPane.showMessageDialog(this,"Δεν υπάρχει το αρχείο initial.inf...");
            return;
        }
        EvviRexInfo corpusInfo = new EvviRexInfo();
        corpusInfo.getInfoFromInitialFile(initialFile);
        this.taResult.setText(null);
        Set<JButton> btnSet = new HashSet<JButton>();
        this.taResult.append("Start re-creating rules...\n");
        this.disableBtnOnInit();
        this.initializeBtn.setEnabled(false);
        btnSet.add(this.initializeBtn);
        btnSet.add(this.rulesBtn);
        btnSet.add(this.inflectionBtn);
        analyzerWatcherShowBtn watcher = new analyzerWatcherShowBtn();
        watcher.setBtnSet(btnSet);
        
        crpAnalyzer conv = new crpAnalyzer(this.fileNameTxt.getText().trim(),
                                                      corpusInfo.getToolPathAnalyzer(), 
                                                      this.taResult,watcher,crpAnalyzer.RULES_ANALYZER);
        Thread t1 = new Thread(conv);
        t1.start();
        watcher.increaseNumThreads();
        
        Thread t2 = new Thread(watcher);
        t2.start();
    }

    /**
     * Step 5 runs MySqlUtil in upload-XML mode on one thread, with no watcher, and passes the
     * button set straight to it. The set holds uploadXmlBtn itself, since no later step exists. It
     * reads the field corpusInfo, so initialization must have run.
     */
    private void uploadXmlBtnMouseClicked(java.awt.event.MouseEvent evt) {
        if(!this.uploadXmlBtn.isEnabled())
            return;
        this.taResult.setText(null);
        this.disableBtnOnInit();
        this.initializeBtn.setEnabled(false);
        Set<JButton> btnSet = new HashSet<JButton>();
        btnSet.add(this.initializeBtn);
        btnSet.add(this.uploadXmlBtn);
        btnSet.add(this.rulesBtn);
        btnSet.add(this.inflectionBtn);
            
        MySqlUtil mySql = new MySqlUtil(corpusInfo,this.taResult,btnSet,MySqlUtil.SET_UPLOAD_XML);
        Thread t = new Thread(mySql);
        t.start();
    }

    /**
     * Step 4 runs crpAnalyzer in CPR_ANALYZER mode on one thread plus a watcher. It reads
     * corpusInfo for the tool path, so initialization must have run first.
     */
    private void createXmlBtnMouseClicked(java.awt.event.MouseEvent evt) {
        if(!this.createXmlBtn.isEnabled())
            return;
        this.taResult.setText(null);
        Set<JButton> btnSet = new HashSet<JButton>();
        this.taResult.append("Start creating xml-metadata files...\n");
        this.disableBtnOnInit();
        this.initializeBtn.setEnabled(false);
        btnSet.add(this.initializeBtn);
        // The set holds createXmlBtn itself and uploadXmlBtn, the step after it.
        btnSet.add(this.uploadXmlBtn);
        btnSet.add(this.createXmlBtn);
        btnSet.add(this.rulesBtn);
        btnSet.add(this.inflectionBtn);
        
        analyzerWatcherShowBtn watcher = new analyzerWatcherShowBtn();
        watcher.setBtnSet(btnSet);
        
        // Passing corpusFolder rather than the field text means that editing the folder field
        // after initialization does not change which corpus this step processes.
        crpAnalyzer conv = new crpAnalyzer(this.corpusFolder,
                                                      corpusInfo.getToolPathAnalyzer(), 
                                                      this.taResult,watcher,crpAnalyzer.CPR_ANALYZER);
        Thread t1 = new Thread(conv);
        t1.start();
        watcher.increaseNumThreads();
        
        Thread t2 = new Thread(watcher);
        t2.start();
    }

    /**
     * Interrupts every thread in the event thread's group and then exits. Threads built with new
     * Thread(...) inherit their creator's group, so the worker, watcher and database threads
     * started from these handlers are all in it.
     */
    private void closeBtnMouseClicked(java.awt.event.MouseEvent evt) {
        this.corpusThreads = Thread.currentThread().getThreadGroup();
        try{
            // Any exception thrown by interrupt, such as a SecurityException, is dropped so that
            // System.exit below still runs.
            this.corpusThreads.interrupt();
        }catch(Exception e){}
        System.exit(0);
    }

    /**
     * Only directories can be chosen. On cancel or error the field is cleared, so a later
     * initialize click shows the empty-folder message instead of using the old path.
     */
    private void openFolderBtnMouseClicked(java.awt.event.MouseEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	chooser.setApproveButtonText("Choose");
	
        int returnVal = chooser.showOpenDialog(this);
	if(returnVal == JFileChooser.APPROVE_OPTION) {	    
	    File file = chooser.getSelectedFile();
	    this.fileNameTxt.setText(file.getPath());
        }else
            this.fileNameTxt.setText("");
    }

    /**
     * Step 3 runs MySqlUtil in upload-text mode on one thread, with no watcher. The set holds its
     * own button and createXmlBtn, step 4. It reads the field corpusInfo that initialization
     * filled.
     */
    private void uploadTextBtnMouseClicked(java.awt.event.MouseEvent evt) {
        if(!this.uploadTextBtn.isEnabled())
            return;
        this.taResult.setText(null);
        this.disableBtnOnInit();
        this.initializeBtn.setEnabled(false);
        Set<JButton> btnSet = new HashSet<JButton>();
        btnSet.add(this.initializeBtn);
        btnSet.add(this.uploadTextBtn);
        btnSet.add(this.createXmlBtn);
        btnSet.add(this.rulesBtn);
        btnSet.add(this.inflectionBtn);
            
        MySqlUtil mySql = new MySqlUtil(corpusInfo,this.taResult,btnSet,MySqlUtil.SET_UPLOAD_TEXT);
        Thread t = new Thread(mySql);
        t.start();
    }

    private void convertBtnActionPerformed(java.awt.event.ActionEvent evt) {
        
    }

    private void createXmlBtnActionPerformed(java.awt.event.ActionEvent evt) {
        
    }

    /**
     * Starts one textConverter thread per SourceInfo stored at initialization, plus a single
     * watcher that counts them. When the list is empty it only prints a message: no button is
     * disabled, setBtnSet is never called, and the watcher is still started with a count of zero.
     */
    private void convertBtnMouseClicked(java.awt.event.MouseEvent evt) {
        if(!this.convertBtn.isEnabled())
            return;
        this.taResult.setText(null);
        Set<JButton> btnSet = new HashSet<JButton>();
        analyzerWatcherShowBtn watcher = new analyzerWatcherShowBtn();
        
        // Iterates the source list that the initialize handler stored; corpusInfo must be non-null
        // here.
        Iterator<SourceInfo> iter = this.corpusInfo.getSourceInfoList().iterator();
        if(iter.hasNext()){
            this.taResult.append("Start html to text converting ...\n");
            this.disableBtnOnInit();
            this.initializeBtn.setEnabled(false);
            btnSet.add(this.initializeBtn);
            btnSet.add(this.uploadTextBtn);
            btnSet.add(this.convertBtn);
            btnSet.add(this.rulesBtn);
            btnSet.add(this.inflectionBtn);
            watcher.setBtnSet(btnSet);
        }
        else
            this.taResult.append("No source files. Unable start converting ...\n");
        
        // Each source gets its own thread, so sources are converted concurrently. With three
        // sources, three converters start and the watcher count reaches 3 before the watcher
        // itself is started below.
        while(iter.hasNext()){
            SourceInfo tmpInfo = iter.next();    
            
            // Backslashes in the folder become '/', and the index path is appended with no
            // separator added. For example, "C:\data\corpus" plus "/a/index.html" gives
            // "C:/data/corpus/a/index.html". The folder is the one used at initialization, not the
            // field's text at click time.
            textConverter conv = new textConverter(this.corpusFolder.replaceAll("\\\\","/")+tmpInfo.getIndex_path(),
                                                          corpusInfo.getToolPathConvertor(),
                                                          corpusInfo.getCharsetConvertor(),
                                                          tmpInfo.getConvertor_xpath(),
                                                          this.taResult,
                                                          watcher);

            Thread t1 = new Thread(conv);
            t1.start();
            watcher.increaseNumThreads();
        }
        
        Thread t2 = new Thread(watcher);
        t2.start();
    }

    /**
     * Step 1 checks, in this order, the settings file, a non-blank folder field and the folder's
     * existence. On the first failure it shows a dialog and returns with every button unchanged.
     */
    private void initializeBtnMouseClicked(java.awt.event.MouseEvent evt) {
        if(!this.initializeBtn.isEnabled())
            return;
        File initialFile = new File(initialFileName);
        if(!initialFile.exists()){
            JOptionPane.showMessageDialog(this,"Δεν υπάρχει το αρχείο initial.inf...");
            return;
        }else if(this.fileNameTxt.getText().trim().equals("")){
            JOptionPane.showMessageDialog(this,"Συμπληρώστε το φάκελο του σώματος κειμένου.");
            return;
        }
        
        // exists() accepts a plain file as well as a folder; only the chooser limits the choice to
        // directories, and a typed path is not checked further.
        File root = new File(this.fileNameTxt.getText().trim());
        if(!root.exists()){
            JOptionPane.showMessageDialog(null,"Δεν υπάρχει ο συγκεκριμένος φάκελος!");
            return;
        }

        this.taResult.setText(null);
        this.disableBtnOnInit();
        //disable next buttons when intializing
        this.initializeBtn.setEnabled(false);
        this.rulesBtn.setEnabled(false);
        this.inflectionBtn.setEnabled(false);

        // Both fields are overwritten before the server check below. When the folder is rejected,
        // they keep the rejected folder rather than the previous one.
        this.corpusInfo = new EvviRexInfo(this.fileNameTxt.getText().trim());
        this.corpusFolder = this.fileNameTxt.getText().trim();
        // A null from getMetaDataTableMySqlServer marks the folder as unusable. In that case
        // initialize and the two tools are re-enabled while the four pipeline steps stay off.
        if(this.corpusInfo.getMetaDataTableMySqlServer()==null){
            JOptionPane.showMessageDialog(null,"Δεν μπορεί να γίνει επεξεργασία του σώματος κειμένου στο συγκεκριμένος φάκελος!\n" +
                                           "Παρακαλώ επιλέξτε κάποιον άλλο.");
            //enable next buttons when intialization do not occurs
            this.initializeBtn.setEnabled(true);
            this.rulesBtn.setEnabled(true);
            this.inflectionBtn.setEnabled(true);
            return;
        }
         
        // The settings file is read into the same object only after the folder has passed the
        // check.
        this.corpusInfo.getInfoFromInitialFile(initialFile);

        // The source scan runs on the event thread before the database work moves to its own
        // thread, so the window does not respond until the scan ends.
        SourceFilesReader srcReader = new SourceFilesReader(root);
        srcReader.getSourceInfosFromRoot();

        this.corpusInfo.setSourceInfoList(srcReader.getInfoList());

        // The set names initialize, convertBtn (step 2) and both tool buttons.
        Set<JButton> btnSet = new HashSet<JButton>();
        btnSet.add(this.initializeBtn);
        btnSet.add(this.convertBtn);
        btnSet.add(this.rulesBtn);
        btnSet.add(this.inflectionBtn);
            
        // Database initialization runs on its own thread in SET_INITIALIZE mode, with the button
        // set passed directly and no watcher.
        MySqlUtil mySql = new MySqlUtil(corpusInfo,this.taResult,btnSet,MySqlUtil.SET_INITIALIZE);
        Thread t = new Thread(mySql);
        t.start();
            
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Creates and shows the frame on the event dispatch thread, as Swing expects for building
        // components.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                try {
                    // If the system look and feel cannot be set, the exception is dropped and the
                    // default look and feel stays in use.
                    javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager
                    .getSystemLookAndFeelClassName());
                }catch (Exception e) {}
                new EvviRex_2().setVisible(true);
            }
        });
    }

    /**
     * Widget fields are assigned in initComponents. The handlers read fileNameTxt and taResult and
     * switch the step and tool buttons on and off.
     */
    private javax.swing.JButton convertBtn;
    private javax.swing.JButton createXmlBtn;
    private javax.swing.JTextField fileNameTxt;
    private javax.swing.JButton inflectionBtn;
    private javax.swing.JButton initializeBtn;
    private javax.swing.JButton closeBtn;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel folderLabel;
    private javax.swing.JLabel toolsLabel;
    private javax.swing.JPanel toolsPanel;
    private javax.swing.JButton openFolderBtn;
    private javax.swing.JScrollPane resultPanel;
    private javax.swing.JButton rulesBtn;
    private javax.swing.JTextArea taResult;
    private javax.swing.JButton uploadTextBtn;
    private javax.swing.JButton uploadXmlBtn;
    private javax.swing.JPanel upperPanel;

    /**
     * Returns the live output area, not a copy, so text a caller appends shows up in the window's
     * console.
     */
    public JTextArea getTaResult() {
        return taResult;
    }
}
