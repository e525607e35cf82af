/*
 * Runs the main Swing window of an editor that maps database tables to an XML structure and tests
 * the mapping against a live database. All editing state lives in one SQLMapperData object: the
 * File and Map menu handlers replace or change it, then refresh the table tree, the XML tree and
 * the table detail panel from it. Selections in either tree arrive at valueChanged, which calls
 * setSelectedTable to make the chosen table active and mirror the selection in the other tree and
 * the detail panel, with listeners detached meanwhile. The read, write and delete tests each
 * generate a mapping document from the table tree, open their own JDBC connection and run a
 * JSQLMapper on it, and the results text area carries XML from a read into a later write. Work
 * that must wait for the event queue is picked by the taskId field and run through run() via
 * SwingUtilities.invokeLater.
 */
package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.config.DbDriver;
import com.zallevia.sqlmapper.config.PersistentUserPrefs;
import com.zallevia.sqlmapper.gen.config.Mapping;
import com.zallevia.sqlmapper.guiscreens.AddTableDialog;
import com.zallevia.sqlmapper.guiscreens.ConnectionScreen2;
import com.zallevia.sqlmapper.guiscreens.DBLoginScreen;
import com.zallevia.sqlmapper.guiscreens.NewMappingDialog;
import com.renvinia.db.metadata.SqlTable;
import com.renvinia.resources.ResourceProvider;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Connection;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.exolab.castor.types.AnyNode;

/**
 * Class that renders the JSQLMapper GUI.
 */
public class SqlMapperFrame extends JFrame implements TreeSelectionListener, ActionListener, DocumentListener, java.lang.Runnable
 {

   /**
    * Indicates whether the GUI is running in tutorial mode.
    */
    private boolean isTutorialMode = false;

    /**
     * The one model behind every view. clean() and setData() swap in a new instance, after which
     * the trees still hold the old models until initView rebinds them, so code here reads the
     * field afresh instead of caching it across those calls.
     */
    private SQLMapperData data = new SQLMapperData();
    /**
     * Static, so every frame shares it; openMappingFile reads and writes the LAST_FILE_OPEN key
     * through it, while actionFileSaveMapping fetches its own reference for LAST_FILE_SAVE.
     */
    private static PersistentUserPrefs userPrefs = PersistentUserPrefs.getInstance();
    /**
     * Dirty flag consulted before New, Open, Exit and window close. New and Add Table set it,
     * opening a file clears it, and a save clears it only after the file is written, which is how
     * confirmSaveChanges learns whether a requested save actually happened.
     */
    private boolean mappingChanged = false;
    private volatile String docRoot = null;
    private String testCriteria = "";
    private boolean doTest = false;

    /**
     * The status text and the icon beside it are set together by the handlers that connect: green
     * with the driver shown when connected, red when not.
     */
    public JLabel statusBar = new JLabel();
    public JLabel statusIcon = new JLabel();

    private JToolBar toolBar = new JToolBar();

    private JMenuBar menuBar = new JMenuBar();
    private JMenu mnuFile = new JMenu();
    private JMenuItem miFileNew = new JMenuItem();
    protected JMenuItem miFileLoadMapping = new JMenuItem();
    protected JMenuItem miFileOpen = new JMenuItem();
    protected JMenuItem miFileSave = new JMenuItem();

    private JMenuItem miFileExit = new JMenuItem();
    private JMenu mnuMap = new JMenu();
    protected JMenuItem miMapAddTable = new JMenuItem();
    protected JMenuItem miMapDeleteTable = new JMenuItem();
    protected JMenuItem miMapTest = new JMenuItem();
    protected JMenu mnuEdit = new JMenu();
    protected JPanel mainPanel = new JPanel();

    private JMenu mnuHelp = new JMenu();
    private JMenuItem miHelpAbout = new JMenuItem();
    private JMenuItem miHelpHelp= new JMenuItem();

    /**
     * Created lazily on the first open and kept, so later opens in this session start in whatever
     * directory the chooser last showed. Saving does not use it.
     */
    private JFileChooser chooser;

    /**
     * The Add and Delete Table actions back the Map menu items, and the three Execute actions are
     * handed to the testing control panel; updateActions switches their enabled state, which every
     * component bound to an Action follows.
     */
    private AddTableAction addTableAction = new AddTableAction(this, "Add Table");
    private DeleteTableAction deleteTableAction = new DeleteTableAction(this, "Delete Table");
    private ExecuteSQLReadAction executeSQLReadAction = new ExecuteSQLReadAction(this, "Execute");
    private ExecuteSQLWriteAction executeSQLWriteAction = new ExecuteSQLWriteAction(this, "Execute");
    private ExecuteSQLDeleteAction executeSQLDeleteAction = new ExecuteSQLDeleteAction(this, "Execute");
    protected boolean dialogCancelled = false;
    
    public JPanel tableDetailPanel = new JPanel();
    /**
     * Static, so shared by all frames. The applet constructor sets both; actionFileExit treats a
     * non-null applet as applet mode and sends the browser to returnURL instead of exiting the
     * JVM.
     */
    private static JApplet applet = null;
    private static String returnURL = null;
    String server = null;
    String username = null;
    String password = null;
    long port;
    long ssid;
    long hostid;
    long proxyid;
    JPanel leftTreePanel = new JPanel();
    Border border1;
    Border border2;
    JPanel rightTreePanel = new JPanel();
    Border border3;
    Border border4;
    Border border5;
    JPanel centerMainPanel = new JPanel();
    Border border6;
    JPanel bottomCenterPanel = new JPanel();
    JPanel topCenterPanel = new JPanel();
    JPanel testResultMainPanel = new JPanel();
    /**
     * Four nested split panes form the layout: rightSplitPane puts leftSplitPane beside the XML
     * tree, leftSplitPane puts the table tree beside centerSplitPane, centerSplitPane stacks the
     * table detail panel over the testing area, and testingSplitPane stacks the control panel over
     * the results.
     */
    JSplitPane leftSplitPane = new JSplitPane();
    JSplitPane centerSplitPane = new JSplitPane();
    JSplitPane rightSplitPane = new JSplitPane();
    JSplitPane testingSplitPane = new JSplitPane();
    /**
     * Both trees are built with a reference to this frame; their models come from data and are
     * replaced in initView.
     */
    JTree tableTree = new TableTree(this);
    JTree xmlTree = new XmlTree(this);
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    BorderLayout borderLayout5 = new BorderLayout();
    BorderLayout borderLayout6 = new BorderLayout();
    BorderLayout borderLayout7 = new BorderLayout();
    TestingControlPanel testControlPanel = new TestingControlPanel(this);
    private BorderLayout appController = null;
    JPanel jPanel1 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel jPanel2 = new JPanel();
    JButton testResultMaximizeButton = new JButton();
    BorderLayout borderLayout8 = new BorderLayout();
    BorderLayout borderLayout9 = new BorderLayout();
    /**
     * Holds the XML of the last read test and also serves as the input of the write test, so a
     * user can run a read, edit the text here and write it back.
     */
    JTextArea testResultTextArea = new JTextArea();

    /**
     * Lets XMLDocument.writeToStream print straight into the results area. The bulk write decodes
     * bytes with the platform default charset; close() releases nothing and only moves the caret
     * to the top, so the same stream is closed after each read test and reused by the next.
     */
    private OutputStream readTestResultStream = new OutputStream()
    {
        public void write(byte[] b, int off, int len) throws IOException
        {
            testResultTextArea.append(new String(b, off, len));
        }

        public void write(int i) throws IOException
        {
            testResultTextArea.append(Character.toString((char)i));
        }

        public void close() throws IOException
        {
            testResultTextArea.setCaretPosition(0);
        }
    };

	/**
	 * True only while actionMapDeleteTable runs; valueChanged returns at once while it is set,
	 * because selection events fired as nodes are removed would refer to a table that is being
	 * deleted.
	 */
	private boolean deletingATable = false;
    MapTablePanel detailPanel;
    JPanel jPanel3 = new JPanel();
    JLabel tableViewLbl = new JLabel();
    JPanel jPanel4 = new JPanel();
    JLabel xmlViewLbl = new JLabel();
    JPanel jPanel5 = new JPanel();
    JLabel tblSettingsLbl = new JLabel();
    Border colTitleBorder;
    /**
     * Re-entry guard for this_windowClosing, so a second close request while the save prompt is
     * open does nothing.
     */
    boolean closing = false;
    /**
     * This flag and the two saved divider positions let the maximize button restore the exact
     * layout it replaced.
     */
    private boolean testResultMaximized = false;
    private int lastCenterSplitLocation = 0;
    private int lastTestSplitLocation = 0;
    BorderLayout borderLayout10 = new BorderLayout();
    /**
     * Chooses what run() does: 1 runs the read test, 2 and 3 re-place the dividers after a
     * maximize or restore. It is set right before invokeLater, and run() reads the value current
     * when it executes, not the one current when it was queued.
     */
    private int taskId = 0;
  /**
    * Cleans any existing data from the SqlMapperFrame GUI.
    */
    private void clean(){
        // Resets to an empty mapping without asking about unsaved work; the menu handlers ask
        // first through confirmSaveChanges. initView then rebinds the trees to the new models and
        // empties the detail panel.
        data = new SQLMapperData();
        mappingChanged = false;
        initView();
    }

  /**
    * Initializes the content of the SqlMapperFrame GUI.
    */
    protected void initView() {

        // Rebinds both trees to the current data's models; needed after every replacement of data,
        // since a JTree keeps whatever model it was last given.
        tableTree.setModel(data.getTableTreeModel());
        xmlTree.setModel(data.getXmlTreeModel());
        tableTree.setCellRenderer(new TreeCellRenderer());
        tableTree.setRootVisible(false);
        tableTree.setShowsRootHandles(true);
        // With a toggle count of three, a double click no longer expands or collapses a node;
        // three clicks are needed.
        tableTree.setToggleClickCount(3);
        tableTree.setShowsRootHandles(true);
        tableTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tableTree.putClientProperty("JTree.lineStyle", "Angled");
        // Removed first, as this runs again after every clean() and setData(): the frame listens once.
        tableTree.removeTreeSelectionListener(this);
        tableTree.addTreeSelectionListener(this);

        xmlTree.setCellRenderer(new TreeCellRenderer());
        xmlTree.setRootVisible(true);
        xmlTree.setToggleClickCount(3);
        xmlTree.setShowsRootHandles(true);
        xmlTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        xmlTree.putClientProperty("JTree.lineStyle", "Angled");
        xmlTree.removeTreeSelectionListener(this);
        xmlTree.addTreeSelectionListener(this);

        // Drops the panel built for the previous data; callers that want a table shown call
        // showActiveTableSpecInTableDetailPanel afterwards, as actionFileNew and openMappingFile
        // do.
        this.tableDetailPanel.removeAll();

        // Dividers are placed as fractions of the current frame size: at 800 by 600 the left
        // divider sits at 160, the right at 640 and the center one at 240. During construction the
        // frame has no size yet, so these yield 0 and the constructor places them again after
        // setBounds.
        leftSplitPane.setDividerLocation((int)(getWidth()*.20));
        rightSplitPane.setDividerLocation((int)(getWidth()*.80));
        centerSplitPane.setDividerLocation((int)(getHeight()*.40));

        // The test panel is rewired to the same action objects and reset, and the results area
        // cleared, so no output from an earlier mapping survives.
        testControlPanel.setReadAction(this.executeSQLReadAction);
        testControlPanel.setWriteAction(this.executeSQLWriteAction);
        testControlPanel.setDeleteAction(this.executeSQLDeleteAction);
        testControlPanel.initView();
        testResultTextArea.setText("");

    }

    /**
     * Applet entry point: builds a normal, non-tutorial frame and then records the applet and
     * return address in the static fields that actionFileExit checks.
     */
    public SqlMapperFrame(JApplet applet, String returnURL)
    {
        this(false);
        SqlMapperFrame.applet = applet;
        SqlMapperFrame.returnURL = returnURL;
    }
    /**
     * Builds the frame in order: jbInit creates and nests the components, initView binds them to
     * the empty data, then the frame is sized and the dividers placed. In tutorial mode it also
     * presets a driver for a local HSQLDB server and shows an information dialog.
     */
    public SqlMapperFrame(boolean isTutorialMode) {
        this.isTutorialMode = isTutorialMode;
        try {
            jbInit();
            initView();
            testControlPanel.initView();
            tableTree.setModel(data.getTableTreeModel());
            xmlTree.setModel(data.getXmlTreeModel());
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // A screen smaller than 800 by 600 in either dimension gets a frame covering all of
            // it; a larger one gets an 800 by 600 frame centred on it, for example starting at
            // 560, 240 on a 1920 by 1080 screen.
            if (screenSize.getWidth() < 800 || screenSize.getHeight() < 600) {
                setBounds( 0, 0,
                (int) screenSize.getWidth(),
                (int) screenSize.getHeight());
            }
            else {
                setBounds( (int) screenSize.getWidth() / 2 - 400,
                (int) screenSize.getHeight() / 2 - 300, 800, 600);
            }
            // Repeated here because only now does the frame have a size: with the 800 by 600
            // default the dividers land at 160, 640 and 240.
            leftSplitPane.setDividerLocation((int)(getWidth()*.20));
            rightSplitPane.setDividerLocation((int)(getWidth()*.80));
            centerSplitPane.setDividerLocation((int)(getHeight()*.40));
            if (!isTutorialMode)
            {
                return;
            }
            //create a connection to an internal tutorial database
            data.setDatabaseConnector(new DatabaseConnector(new DbDriver()));
            // Only the driver class and URL are set here; no connection is opened in the
            // constructor.
            data.getDatabaseConnector().getDriver().setClassName("org.hsqldb.jdbcDriver");
            data.getDatabaseConnector().getDriver().setUrl("jdbc:hsqldb:hsql://localhost");
            MultiLineMessageDialog.execute(this, "Information", "The JSQLMapper GUI is running in tutorial mode. A connection will be created to an internal tutorial database. When loading a saved mapping in tutorial mode, the database user is \"sa\", and the password is blank.");
        }
        catch (Exception e) {
            // Any failure while building is printed and the half-built frame is still returned to
            // the caller.
            e.printStackTrace();
        }
   }
   //Component initialization

    private void jbInit() throws Exception  {
        // Creates borders, menus and panels and nests them as the split-pane fields describe; it
        // runs before initView, whose trees and test panel it places.
        testControlPanel.setReadAction(executeSQLReadAction);
        testControlPanel.setWriteAction(executeSQLWriteAction);
        testControlPanel.setDeleteAction(executeSQLDeleteAction);
        colTitleBorder = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        ToolTipManager.sharedInstance().setEnabled(true);
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);
        border1 = BorderFactory.createLineBorder(SystemColor.controlText,1);
        border2 = BorderFactory.createLineBorder(SystemColor.controlText,1);
        border3 = BorderFactory.createLineBorder(SystemColor.controlText,1);
        border4 = BorderFactory.createLineBorder(SystemColor.controlText,1);
        border5 = BorderFactory.createLineBorder(SystemColor.controlText,1);
        border6 = BorderFactory.createLineBorder(SystemColor.controlText,1);
        setTitle("Acme SqlMapper");
        // Maximize and restore events go to this_windowStateChanged, which defers the divider work
        // to run().
        this.addWindowStateListener(new SqlMapperFrame_this_windowStateAdapter(this));
        getContentPane().setLayout(borderLayout5);
        setIconImage(ResourceProvider.getIconResource("renviniaLogo.gif"));

        setJMenuBar(this.menuBar);
        addWindowListener(new SqlMapperFrame_this_windowAdapter(this));
        // Closing is left to the window adapter, so the frame only closes after this_windowClosing
        // has dealt with unsaved changes; its dispose then fires windowClosed, which exits the
        // JVM.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        leftTreePanel.setBorder(border1);
        leftTreePanel.setLayout(borderLayout2);
        rightTreePanel.setLayout(borderLayout1);
        rightTreePanel.setBorder(border4);
        mainPanel.setLayout(borderLayout6);
        centerSplitPane.setDividerSize(4);
        testResultMainPanel.setLayout(borderLayout9);
        jPanel1.setLayout(borderLayout8);
        testResultMaximizeButton.setEnabled(true);
        testResultMaximizeButton.setAlignmentX(0.0F);
        testResultMaximizeButton.setMinimumSize(new Dimension(30, 30));
        testResultMaximizeButton.setOpaque(true);
        testResultMaximizeButton.setPreferredSize(new Dimension(50, 50));
        testResultMaximizeButton.setMnemonic('0');
        testResultMaximizeButton.setText("^");
        testResultMaximizeButton.addActionListener(new SqlMapperFrame_testResultMaximizeButton_actionAdapter(this));
        jPanel2.setLayout(borderLayout10);
        jPanel2.setMinimumSize(new Dimension(30, 30));
        jPanel2.setOpaque(true);
        jPanel2.setPreferredSize(new Dimension(50, 50));
        jPanel1.setPreferredSize(new Dimension(30, 18));
        testResultTextArea.setText("");
        tableViewLbl.setText("Table Tree");
        xmlViewLbl.setText("XML Tree");
        tblSettingsLbl.setText("Table View");
        jPanel5.setBorder(colTitleBorder);
        leftTreePanel.add(tableTree, BorderLayout.CENTER);
        leftTreePanel.add(jPanel3, BorderLayout.NORTH);

        jPanel3.add(tableViewLbl, null);
        jPanel3.setBorder(colTitleBorder);
        rightTreePanel.add(xmlTree, BorderLayout.CENTER);
        rightTreePanel.add(jPanel4, BorderLayout.NORTH);
        jPanel4.add(xmlViewLbl, null);
        jPanel4.setBorder(colTitleBorder);
        bottomCenterPanel.setBorder(border3);
        bottomCenterPanel.setLayout(borderLayout4);
        topCenterPanel.setBorder(border2);
        topCenterPanel.setLayout(borderLayout3);
        topCenterPanel.add(this.tableDetailPanel, BorderLayout.CENTER);
        topCenterPanel.add(jPanel5, BorderLayout.NORTH);

        jPanel5.add(tblSettingsLbl, null);
        menuBar.add(mnuFile);
        menuBar.add(mnuMap);
        menuBar.add(mnuHelp);
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        southPanel.add(statusIcon);
        southPanel.add(statusBar);
        testingSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        testingSplitPane.setTopComponent(testControlPanel);
        testingSplitPane.setBottomComponent(testResultMainPanel);
        bottomCenterPanel.add(testingSplitPane);
        // With a resize weight of 0, all extra width given to leftSplitPane goes to its right
        // component, so the table tree keeps its width when the window grows.
        leftSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        leftSplitPane.setDividerSize(6);
        leftSplitPane.setResizeWeight(0.0);
        leftSplitPane.setLeftComponent(leftTreePanel);
        leftSplitPane.setRightComponent(centerSplitPane);
        centerSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        centerSplitPane.setBottomComponent(bottomCenterPanel);
        centerSplitPane.setTopComponent(topCenterPanel);
        rightSplitPane.setDividerSize(6);
        rightSplitPane.setLastDividerLocation(-1);
        rightSplitPane.setLeftComponent(leftSplitPane);
        rightSplitPane.setRightComponent(rightTreePanel);
        centerMainPanel.setBorder(border6);
        centerMainPanel.setLayout(borderLayout7);
        centerMainPanel.add(rightSplitPane, BorderLayout.CENTER);
        statusBar.setFont(new Font("SansSerif", 0, 12));
        statusBar.setForeground(Color.black);

        statusBar.setText("  Connection Status : Not Connected");
        // This icon is found relative to this class's package, while the later status updates load
        // the images through the class loader by full path.
        statusIcon.setIcon(new ImageIcon(this.getClass().getResource("red.gif")));
        mainPanel.add(centerMainPanel, BorderLayout.CENTER);
        mainPanel.add(southPanel, BorderLayout.SOUTH);

        getContentPane().add(mainPanel, BorderLayout.CENTER);
        // Fixed starting positions; initView and the constructor replace them with size-based
        // ones.
        leftSplitPane.setDividerLocation(100);
        rightSplitPane.setDividerLocation(250);
        centerSplitPane.setDividerLocation(80);
        mnuHelp.setText("Help");
        miHelpAbout.setText("About");
        miHelpAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionHelpAbout(e);
            }
        });
        mnuHelp.add(miHelpAbout);
        miHelpHelp.setText("Help");
       try
        {
          // The help set is looked up on the class path; if that fails the trace is printed and
          // the Help item is still added, only without a listener, so choosing it does nothing.
          URL url = HelpSet.findHelpSet(getClass().getClassLoader(),"help.hs");
          HelpSet hs = new HelpSet(null, url);
          miHelpHelp.addActionListener(new CSH.DisplayHelpFromSource(hs.createHelpBroker()));
        }
        catch(Exception ex)
        {
           ex.printStackTrace();
        }
        mnuHelp.add(miHelpHelp);
        mnuFile.setText("File");
        miFileNew.setText("New mapping...");
        miFileNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionFileNew(e);
            }
        });
        mnuFile.add(miFileNew);
        mnuFile.addSeparator();
        miFileOpen.setText("Open mapping file...");
        // Open and Save start disabled; the updateActions call at the end of jbInit enables Open
        // straight away and Save once a table is mapped.
        miFileOpen.setEnabled(false);
        miFileOpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionFileOpenMapping(e);
            }
        });
        mnuFile.add(miFileOpen);
        miFileSave.setText("Save mapping to a file...");
        miFileSave.setEnabled(false);
        miFileSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionFileSaveMapping(e);
            }
        });
        mnuFile.add(miFileSave);
        mnuFile.addSeparator();
        miFileExit.setText("Exit");
        miFileExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionFileExit(e);
            }
        });
        mnuFile.add(miFileExit);
        mnuMap.setText("Map");
        // Binding the items to Actions makes their enabled state follow addTableAction and
        // deleteTableAction.
        miMapAddTable.setAction(addTableAction);
        mnuMap.add(miMapAddTable);
        miMapDeleteTable.setAction(deleteTableAction);
        mnuMap.add(miMapDeleteTable);

        testResultMainPanel.add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(jPanel2, BorderLayout.EAST);
        jPanel2.add(testResultMaximizeButton, BorderLayout.CENTER);
        testResultMainPanel.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(testResultTextArea, null);
        // At this point data is the empty instance from the field initializer, so Save, the tests
        // and Delete Table come out disabled.
        updateActions(0);
    }

  /**
    * Handles the click of the GUI's exit option.
    */
    public void actionFileExit(ActionEvent e) {
        // In applet mode the browser is sent to returnURL and the frame disposed with no save
        // prompt. Standalone, the JVM exits at once when nothing changed, or after
        // confirmSaveChanges returns true; a false result leaves the frame open.
        if(applet != null){
            try {
                applet.getAppletContext().showDocument(new URL(returnURL));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // dispose() also fires windowClosed, whose handler in this class calls System.exit.
            this.dispose();
        } else {
            if(mappingChanged) {
                if(confirmSaveChanges()) {
                    System.exit(0);
                }
            } else {
                System.exit(0);
            }
        }
    }

  /**
    * Handles the click of the GUI's about option.
    */
    public void actionHelpAbout(ActionEvent e) {
        new SplashScreen(this, -1);
    }

  /**
    * Handles the click of the "New mapping" option.  If the current mapping has changed,
    * the user is asked to save it first.
    */
    public void actionFileNew(ActionEvent e) {
        // The two branches order their steps differently. With unsaved changes the user is asked
        // first and the mapping is cleared before the dialog, so cancelling the dialog leaves an
        // empty mapping; without changes the dialog runs first and clean() only follows an OK, so
        // cancelling keeps the current mapping.
        try {
            if(this.mappingChanged) {
                if(confirmSaveChanges()) {
                    clean();
                    if (NewMappingDialog.execute(this, false, isTutorialMode)) {
                        // The dialog's data object replaces the frame's; the calls after it show
                        // its active table, scroll both trees to it, and mark the new mapping as
                        // unsaved.
                        setData(NewMappingDialog.getInstance().getNewSqlMapperDataObject());
                        showActiveTableSpecInTableDetailPanel();
                        scrollAndExpandToActiveTableInTableTree();
                        scrollAndExpandToActiveTableInXmlTree();
                        setIsMappingChanged(true);
                        setTestCriteria("");
                        // Here the status text shows the driver object's string form, whereas
                        // loginToMappingDatabase shows the driver URL.
                        statusBar.setText( " Connected to " + data.getDatabaseConnector().getDriver());
                        this.statusIcon.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/zallevia/sqlmapper/green.gif")));
                    }
                    updateActions(0);
                    }
            } else {
                boolean modalResult = NewMappingDialog.execute(this, false, isTutorialMode);
                if (modalResult)
                {
                    clean();
                    setData(NewMappingDialog.getInstance().getNewSqlMapperDataObject());
                    showActiveTableSpecInTableDetailPanel();
                    scrollAndExpandToActiveTableInTableTree();
                    scrollAndExpandToActiveTableInXmlTree();
                    setIsMappingChanged(true);
                    setTestCriteria("");
                    statusBar.setText( " Connected to " + data.getDatabaseConnector().getDriver());
                    this.statusIcon.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/zallevia/sqlmapper/green.gif")));
                }
                updateActions(0);
            }
        } finally {
        }
    }

  /**
    * Updates the user's GUI options based on the current state of the application
    *
    */
    public void updateActions(int state) {
        state = 0;
        // Save, the three tests and Delete Table need at least one mapped table; Add Table needs a
        // live connection, since its dialog lists the database's tables; New and Open are always
        // offered.
        boolean isMappingEmpty = isMappingEmpty();
        executeSQLReadAction.setEnabled(!isMappingEmpty);
        executeSQLWriteAction.setEnabled(!isMappingEmpty);
        executeSQLDeleteAction.setEnabled(!isMappingEmpty);
        miFileSave.setEnabled(!isMappingEmpty);
        miFileOpen.setEnabled(true);
        miFileNew.setEnabled(true);
        addTableAction.setEnabled(data.getDatabaseConnector().isConnected());
        deleteTableAction.setEnabled(!isMappingEmpty);
    }

  /**
    * Returns true if the active mapping has no data
    *
    * @return A flag indicating whether the GUI has mapping data loaded.
    */
    public boolean isMappingEmpty()
    {
        // A mapping counts as empty when its data set spec holds no table specs; the tree contents
        // are not consulted.
        return data.getDataSetSpec().getTableSpecs().size() == 0;
    }

  /**
    * Handles the click of the delete table option.
    */
    public void actionMapDeleteTable(ActionEvent e) {
        // Set before anything changes so that selection events fired while the node is removed and
        // reselected are ignored by valueChanged; the finally resets it even if a step throws.
        deletingATable = true;
        try
        {
            TreePath p = tableTree.getSelectionPath();
            // With nothing selected there is nothing to delete; the finally still runs.
            if (p == null)
            {
                return;
            }
            Object o = p.getLastPathComponent();
            // A selected column stands for its table, so the path climbs one level to the table
            // node.
            if (o instanceof ColumnNode)
            {
                p = p.getParentPath();
                o = p.getLastPathComponent();
            }
            if (o instanceof TableNode)
            {
                TableNode tableNode = (TableNode)o;
                // deleteTableSpec leaves some other table active, whose node is selected next; a
                // null node means no table is left.
                data.deleteTableSpec(tableNode.getTableSpec());
                DefaultMutableTreeNode tNode = data.getTableTreeNodeForActiveTableSpec();
                if (tNode != null)
                {
                    tableTree.setSelectionPath(new TreePath(tNode.getPath()));
                }
                xmlTree.revalidate();
                tableTree.revalidate();
            }
            else
            {
                Debug.assert_(false); //shouldn't get here
            }
            // When the last table is gone the detail panel is emptied; otherwise it is rebuilt for
            // whatever the tree now has selected.
            if (isMappingEmpty())
            {
                tableDetailPanel.removeAll();
                tableDetailPanel.revalidate();
            }
            else
            {
                setTableDetailPanelForPath(tableTree.getSelectionPath());
            }
            updateActions(0);
            // Deleting the last table opens the Add Table dialog straight away, so the user can
            // start a new root table; with tables left, both trees are pointed at the active one
            // directly, since valueChanged ignores these selections while deletingATable is set.
            if (isMappingEmpty())
            {
                actionMapAddTable(null);
            }
            else
            {
                tableTree.setSelectionPath(new TreePath(data.getTableTreeNodeForActiveTableSpec().getPath()));
                xmlTree.setSelectionPath(new TreePath(data.getXmlTreeNodeForActiveTableSpec().getPath()));
            }
        }
        finally
        {
            deletingATable = false;
        }
        this.repaint();
    }

  /**
    * Handles the click of the open mapping file option.
    */
    public void actionFileOpenMapping(ActionEvent e) {
        // Opening proceeds when nothing changed, or when confirmSaveChanges reports the changes as
        // saved or discarded. Any failure in opening is shown in a message dialog and skips the
        // final updateActions.
        try {
            boolean changesConfirmed = false;
            // If the mapping has changed, ask the user to save it first
            if(mappingChanged){
                if(confirmSaveChanges()){
                    changesConfirmed = true;
                }
            } else {
                changesConfirmed = true;
            }
            if(changesConfirmed){
                clean();
                // Passing null makes openMappingFile show the file chooser.
                openMappingFile(null);
            }
        }
        catch (Exception ex){
            Debug.trace(ex.toString());
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Mapping could not be opened.",
            JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        updateActions(0);
    }

  /**
    * A method to open an XML mapping file.  If no file name is specified, a modal dialog will be shown,
    * asking the user to browse for a mapping file.
    *
    * @param fileToOpen The mapping file to open.
    */
    public void openMappingFile(File fileToOpen) throws Exception {
        // An explicit file clears the current mapping here; the menu path has already cleared it
        // in actionFileOpenMapping.
        if(fileToOpen!=null){
            clean();
        }
        boolean canceled = false;
        if(fileToOpen == null){
            // The chooser is created once and reused, so later opens start in the last directory
            // shown. The first one starts at the path stored under preference LAST_FILE_OPEN.
            if (chooser == null)
            {
                chooser = new JFileChooser(userPrefs.getProperty(PersistentUserPrefs.LAST_FILE_OPEN));
            }
            // Cancelling the chooser skips the load but still refreshes the actions below.
            int choice = chooser.showOpenDialog(this);
            if (choice == JFileChooser.APPROVE_OPTION) {
                fileToOpen = chooser.getSelectedFile();
            }
            else
            {
                canceled = true;
            }
        }
        if (!canceled) {
            // The canonical path is stored for the first chooser of a later session, and it is
            // stored before the file is read, so it is kept even when parsing fails.
            userPrefs.setProperty(PersistentUserPrefs.LAST_FILE_OPEN, fileToOpen.getCanonicalPath());
            userPrefs.save();
            Mapping mapping;
            // The reader is closed in the finally whether or not unmarshalling succeeds.
            FileReader reader = new FileReader(fileToOpen);
            try {
                mapping = Mapping.unmarshal(reader);
            } finally {
                reader.close();
            }
            //Extract database connection settings from the XML mapping file
            loginToMappingDatabase(mapping);
            SchemaUtil.buildDataObjectFromMapping(data, mapping);
            showActiveTableSpecInTableDetailPanel();
            // A mapping just read from disk counts as saved, so closing right away asks nothing.
            setIsMappingChanged(false);
            testCriteria = "";
            // All tables are expanded first, then both trees scroll back to the active table so it
            // ends in view.
            expandAllNodesInTableTree();
            expandAllNodesInXmlTree();
            scrollAndExpandToActiveTableInTableTree();
            scrollAndExpandToActiveTableInXmlTree();
        }
        updateActions(0);
    }

  /**
    * Opens a database connection, based on data found in the mapping file.  If a DbDriver element
    * cannot be found in the mapping file, the user will be prompted for database information.
    *
    * @param mapping The currently open mapping of the GUI.
    */
    private void loginToMappingDatabase(Mapping mapping) throws Exception{
                // Each extra element that Castor kept as an AnyNode is turned back into text and
                // reparsed. A root named Driver in the data mapper namespace supplies the class
                // name and URL that prefill the login screen; cancelling that screen throws and
                // aborts the open. If several such elements appear, each prompts and the last
                // accepted one wins.
                Object anys[] = mapping.getAnyObject();
                for(int i = 0; i<anys.length;i++){
                    if(anys[i] instanceof AnyNode){
                        AnyNode anyNode = (AnyNode)anys[i];
                        Debug.trace("any=" + anyNode.toString());
                        XMLDocument xmlDoc = new XMLDocument(anyNode.toString().getBytes());
                        DocElement root = xmlDoc.getRoot();
                        Debug.trace("extraconfig element name = " + root.getName());
                        if("http://www.zallevia.com/datamapper".equals(root.getDOMElement().getNamespaceURI())
                        &&
                           "Driver".equals(root.getDOMElement().getLocalName())){
                            DBLoginScreen loginScreen = new DBLoginScreen();
                            // With "" as the default, a missing ClassName or Url element leaves
                            // that field blank rather than failing.
                            loginScreen.setClassName(root.getChildText("ClassName", ""));
                            loginScreen.setURL(root.getChildText("Url", ""));
                            if(!LoginDialog.execute(this, "Database Login", loginScreen))
                            {
                                throw new Exception("DbDriver not loaded");
                            }
                            data.setDatabaseConnector(new DatabaseConnector(loginScreen.makeDbDriver()));
                        }
                    }
                }

                // With no driver from the file, the user picks a connection instead; cancelling
                // here does not throw, so the mapping still loads, unconnected.
                if(data.getDatabaseConnector().getDriver() == null){
                    ConnectionScreen2 connScr = new ConnectionScreen2("(no title)");
                    if(LoginDialog.execute(this, "Database Login", connScr)){
                        data.setDatabaseConnector(new DatabaseConnector(connScr.getSelectedDriver()));
                    }
                }


                // openDatabase is attempted only with a driver; the outcome is read back through
                // isConnected() for the status line.
                if(data.getDatabaseConnector().getDriver() != null){
                    data.getDatabaseConnector().openDatabase();
                }
                if(data.getDatabaseConnector().isConnected()){
                  // Add Table lists the tables of the active schema, so it is set as the wizard does.
                  if(data.getActiveSchema() != null) data.setActiveSchema(data.getActiveSchema());
                  statusBar.setText( " Connected to " + data.getDatabaseConnector().getDriver().getUrl());
                  this.statusIcon.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/zallevia/sqlmapper/green.gif")));
                } else {
                  // Either way the status bar and icon report the outcome, red for not connected.
                  statusBar.setText( "Not connected");
                  this.statusIcon.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/zallevia/sqlmapper/red.gif")));
                }
    }

  /**
    * Handles the click of the "Rename xml root element" option.
    */
    public void actionRenameRoot(ActionEvent evt) {
        // Shows the current XML root name; on OK the same new name goes on the roots of both tree
        // models, and nodeChanged lets each tree repaint its root.
        if ( RenameDocRootDlg.execute(this, (String)((DefaultMutableTreeNode)data.getXmlTreeModel().getRoot()).getUserObject()) ) {
            ((DefaultMutableTreeNode)data.getXmlTreeModel().getRoot()).setUserObject(RenameDocRootDlg.getInstance().getNewDocRootName());
            ((DefaultMutableTreeNode)data.getTableTreeModel().getRoot()).setUserObject(RenameDocRootDlg.getInstance().getNewDocRootName());
            data.getXmlTreeModel().nodeChanged((DefaultMutableTreeNode)data.getXmlTreeModel().getRoot());
            data.getTableTreeModel().nodeChanged((DefaultMutableTreeNode)data.getTableTreeModel().getRoot());
        }
    }

  /**
    * Handles the click of the "Save mapping file" option.
    */
    public void actionFileSaveMapping(ActionEvent e) {
        try {
            PersistentUserPrefs userPrefs = PersistentUserPrefs.getInstance();
            // These locals shadow the userPrefs and chooser fields. Saving uses its own preference
            // key, LAST_FILE_SAVE, which is separate from the LAST_FILE_OPEN used for opening, and
            // starts a new chooser each time.
            JFileChooser chooser = new JFileChooser(userPrefs.getProperty(PersistentUserPrefs.LAST_FILE_SAVE));
            // The chooser loop: Yes on the overwrite prompt (0) accepts the file, Cancel (2)
            // abandons the save, and No (1) shows the chooser again. A new file is accepted at
            // once, and cancelling the chooser ends the loop with no file chosen.
            boolean done = false;
            boolean fileNameChosen = false;
            while(!done) {
                int returnVal = chooser.showSaveDialog(this);
                if(returnVal == JFileChooser.APPROVE_OPTION) {
                    File chkFile = chooser.getSelectedFile();
                    if(chkFile.exists()) {
                        int choice = JOptionPane.showConfirmDialog(this, "Do you want to overwrite the existing file?", "File exists", JOptionPane.YES_NO_CANCEL_OPTION);
                        if(choice == 0){
                            done = true;
                            fileNameChosen = true;
                            continue;
                        } else {
                            if(choice == 2){
                                done = true;
                                fileNameChosen = false;
                                continue;
                            }
                            done = false;
                            continue;
                        }
                    }
                    done = true;
                    fileNameChosen = true;
                } else {
                    done = true;
                }
            }
            // Returning here leaves mappingChanged as it was, which confirmSaveChanges reads to
            // tell that no save took place.
            if(!fileNameChosen) {
                return;
            }

            userPrefs.setProperty(PersistentUserPrefs.LAST_FILE_SAVE, chooser.getSelectedFile().getAbsolutePath());
            userPrefs.save();

            //Build a Castor mapping, then create a DbDriver node, and finally save the file
            XMLDocument mapping = SchemaUtil.generateMapping((DefaultMutableTreeNode)data.getTableTreeModel().getRoot());
            if ( data.getDatabaseConnector().getDriver() != null ) {
                data.getDatabaseConnector().getDriver().toXml(mapping.getRoot().getDOMElement());
            }
            FileOutputStream fos = new FileOutputStream(chooser.getSelectedFile().getAbsolutePath());
            mapping.writeToStream(fos, true);
            fos.close();
            // Cleared only after the file is written; any exception skips it and shows an error
            // dialog instead.
            mappingChanged = false;
        }
        catch(Exception ex){
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Exception occurred while opening mapping specificaiton", "Error",
            JOptionPane.ERROR_MESSAGE);
            return;
        }
   }

  /**
    * Schedules a read test, using the mapping currently loaded into the GUI.
    */
    private void handleExecuteSQLRead(){
        // The read is not run here: the results area is cleared, taskId set to 1 and the frame
        // queued with invokeLater, so run() starts performSQLReadTest on a later turn of the event
        // queue, after the cleared area has had a chance to repaint.
        testResultTextArea.setText("");
        testResultTextArea.revalidate();
        repaint();
        taskId = 1;
        SwingUtilities.invokeLater(this);
    }

    private void performSQLReadTest() {
        try {
            // The where clause is saved from the control panel before anything else, then read
            // back below.
            testControlPanel.saveReadWhereClause();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            XMLDocument mapping = null;
            Connection conn = null;
            String errMsg = "";
            try {
                mapping = SchemaUtil.generateMapping((DefaultMutableTreeNode)data.getTableTreeModel().getRoot());
                Debug.trace(mapping.toString());
                Debug.trace(mapping.getDOMDocument().toString());
                // errMsg is moved forward before each stage, so the failure dialog names the step
                // that threw.
                errMsg = "Failed to create an instance of JSqlMapper: ";
                JSQLMapper sqlMapper = new JSQLMapper(mapping.getDOMDocument());
                errMsg = "SqlMapper read operation failed: ";
                conn = data.getDatabaseConnector().getDriver().connect();
                String whereClause = testControlPanel.getReadWhereClause();
                XMLDocument resultdoc = null;
                // A merge read enables every write mode; a plain read enables full and sparse
                // writes but not merge write.
                if ( testControlPanel.isMergeRead() ){
                    resultdoc = new XMLDocument(sqlMapper.mergeRead(conn, new QueryExtension(whereClause)));
                    testControlPanel.setFullWriteAndSparseWriteEnable(true);
                    testControlPanel.setMergeWriteEnable(true);
                } else {
                    resultdoc = new XMLDocument(sqlMapper.read(conn, new QueryExtension(whereClause)));
                    testControlPanel.setFullWriteAndSparseWriteEnable(true);
                    testControlPanel.setMergeWriteEnable(false);
                }
                // The result goes into the text area through the stream adapter; closing it only
                // moves the caret to the top.
                resultdoc.writeToStream(readTestResultStream, true);
                readTestResultStream.close();
            }
            catch ( Exception e ){
                // Failures are reported in a dialog instead of propagating; the inner finally
                // closes the connection and the outer one restores the cursor on every path.
                MultiLineMessageDialog.execute(this, "Test failed", errMsg + e.getMessage());
                return;
            }
            finally{
                // Each test run opens its own connection, so it is closed here whatever the outcome.
                if(conn != null) {
                    try { conn.close(); } catch (Exception ex) {}
                }
            }
        }
        finally{
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

  /**
    * Executes a write test, using the mapping currently loaded into the GUI.
    */
    private void handleExecuteSQLWrite(){
        // Runs at once on the calling thread instead of being queued like the read test. The XML
        // to write is whatever the results area holds now, converted to bytes with the platform
        // default charset, and the selected radio button picks full, sparse or merge write; with
        // none selected nothing is written.
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            XMLDocument mapping = null;
            Connection conn = null;
            String errMsg = "";
            try {
                mapping = SchemaUtil.generateMapping((DefaultMutableTreeNode)data.getTableTreeModel().getRoot());
                errMsg = "Failed to create an instance of JSqlMapper: ";
                JSQLMapper sqlMapper = new JSQLMapper(mapping.getDOMDocument());
                errMsg = "SqlMapper read operation failed: ";
                conn = data.getDatabaseConnector().getDriver().connect();
                ByteArrayInputStream bis = new ByteArrayInputStream(testResultTextArea.getText().getBytes());
                if(testControlPanel.fullWriteRadioButton.isSelected()){
                    sqlMapper.write(bis, conn, JSQLMapper.MODE_FULL_WRITE, true);
                } else if(testControlPanel.sparseWriteRadioButton.isSelected()){
                    sqlMapper.write(bis, conn, JSQLMapper.MODE_SPARSE_WRITE, true);
                } else if(testControlPanel.mergeWriteRadioButton.isSelected()) {
                  // A merge write runs in a manual transaction. Only a write that ends without a
                  // reported conflict commits; a conflict or a failure rolls the whole write back,
                  // and auto-commit is restored either way.
                  boolean commit = false;
                  try {
                      conn.setAutoCommit(false);
                      // mergeWrite returns the conflicts it found; an empty collection is the only
                      // case that sets commit.
                      Collection c = sqlMapper.mergeWrite(bis, conn);
                      if (c.size() > 0) {
                            // With two conflicts, for example, the message says "2 conflict(s)
                            // detected" and then lists each conflict's path on its own line.
                            StringBuffer sb = new StringBuffer("Unable to perform merge write: " + c.size()+ " conflict(s) detected\n\nPaths of conflicts:");
                            Iterator i = c.iterator();
                            while (i.hasNext()) {
                                sb.append( "\n" + i.next());
                            }
                            MultiLineMessageDialog.execute(this, "Conflict detected", sb.toString());
                        } else {
                            commit = true;
                          }
                  }
                  finally{
                        if(!commit) {
                            conn.rollback();
                        } else {
                            conn.commit();
                        }
                        conn.setAutoCommit(true);
                  }
                }
            }
            catch ( Exception e ){
                Debug.trace("write error ", e);
                MultiLineMessageDialog.execute(this, "Write failed", errMsg + e.getMessage());
                return;
            }
            finally{
                // Each test run opens its own connection, so it is closed here whatever the outcome.
                if(conn != null) {
                    try { conn.close(); } catch (Exception ex) {}
                }
            }
        }
        finally{
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

  /**
    * Executes a delete test, using the mapping currently loaded into the GUI.
    */
    private void handleExecuteSQLDelete(){
        try {
            // The where clause is saved first and then used twice below, once for the checking
            // read and once for the delete itself.
            testControlPanel.saveDeleteWhereClause();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            XMLDocument mapping = null;
            Connection conn = null;
            String errMsg = "";
            try {
                mapping = SchemaUtil.generateMapping((DefaultMutableTreeNode)data.getTableTreeModel().getRoot());
                errMsg = "Failed to create an instance of JSqlMapper: ";
                JSQLMapper sqlMapper = new JSQLMapper(mapping.getDOMDocument());
                errMsg = "SqlMapper read operation failed: ";
                conn = data.getDatabaseConnector().getDriver().connect();
                String whereClause = testControlPanel.getDeleteWhereClause();
                // Before deleting, the same where clause is run as a read. The child count of the
                // root (of the root table's collection element when it has one) is the number of
                // root-table records that would go. With zero rows nothing is deleted and no
                // message appears.
                XMLDocument chkResultDoc = new XMLDocument(sqlMapper.read(conn, new QueryExtension(whereClause)));
                // The mapping's first Table child is the root table; its collection attribute,
                // when present, names the element that wraps the root records in the read result.
                String rootCollection = mapping.getRoot().getChild("Table").getAttribute("collection");
                int numRows = (rootCollection == null ? chkResultDoc.getRoot() : chkResultDoc.getRoot().getChild(rootCollection)).getChildCount();
                if(numRows > 0){
                    //warn the user before deleting the records
                    int numTablesInMapping = data.getDataSetSpec().getTableSpecs().size();
                    String confirmDeletePhrase = "Delete " + numRows;
                    if(numRows > 1){
                        confirmDeletePhrase += " records ";
                    } else {
                        confirmDeletePhrase += " record ";
                    }
                    confirmDeletePhrase += "from the root table ";
                    if(numTablesInMapping > 1){
                        confirmDeletePhrase += "and all child records?";
                    } else {
                        confirmDeletePhrase += "?";
                    }
                    int opt = JOptionPane.showConfirmDialog(this, confirmDeletePhrase,
                        "Confirm data delete", JOptionPane.OK_CANCEL_OPTION);
                    // Only OK runs the delete; Cancel or closing the dialog leaves the data
                    // untouched.
                    if(opt == JOptionPane.OK_OPTION){
                        //Proceed with the delete if the user confirmed it
                        sqlMapper.delete(conn, whereClause, true);
                    }
                }
            }
            catch ( Exception e ) {
                MultiLineMessageDialog.execute(this, "Delete failed", errMsg + e.getMessage());
                return;
            }
            finally{
                // Each test run opens its own connection, so it is closed here whatever the outcome.
                if(conn != null) {
                    try { conn.close(); } catch (Exception ex) {}
                }
            }
        }
        finally{
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

  /**
    * Returns a string array of primary key field names, for a specified SqlTable.
    *
    * @param sqlTable table in which to retrieve primary key fields
    * @return String array of primary key field names.
    */
    public String[] getPrimaryKeyFields(SqlTable sqlTable){
        // The table is looked up in the connector's active schema by the SqlTable's string form,
        // and each key column's string form is returned in order. A NullPointerException anywhere
        // in the chain, such as no schema or no matching table, gives an empty array, as does any
        // other exception after its trace is printed.
        try {
            Vector pkCols = data.getDatabaseConnector().getActiveSchema().getTable(sqlTable.toString()).getPrimaryKeyCols();
            String[] pks = new String[pkCols.size()];
            for(int i = 0; i<pks.length; i++){
                pks[i] = pkCols.get(i).toString();
            }
            return pks;
        } catch (NullPointerException ne) {
            return new String[0];
        } catch (Exception e){
            e.printStackTrace();
            return new String[0];
        }
    }

    /**
     * Rebuilds the upper center area from scratch: a fresh MapTablePanel goes in a scroll pane
     * when a table is active, and the area stays empty otherwise. setSelectedTable calls this only
     * when the active table changes, so the row selection of an unchanged panel survives.
     */
    public void showActiveTableSpecInTableDetailPanel(){
        this.tableDetailPanel.removeAll();
        this.tableDetailPanel.setLayout(new BorderLayout());
        if (data.getActiveTableSpec() != null) {
            detailPanel = new MapTablePanel(this);
            this.tableDetailPanel.add(new JScrollPane( detailPanel ), BorderLayout.CENTER);
        }
        // validate() lays out the swapped-in components, which would otherwise wait for the next
        // layout pass.
        this.validate();
     }

  /**
    * Sets the root node of the XML document structure.
    *
    * @param docroot The name to assign to the root node of the returned document.
    */
    public void setDocRoot(String docroot) {
        docRoot = docroot;
    }

  /**
    * Returns the name of the root node of the XML document structure.
    *
    * @return The name of the root XML document node.
    */
    public String getDocRoot() {
        return docRoot;
    }

  /**
    * Sets the criteria for the mapping test (i.e. What's in the WHERE clause?).
    *
    * @param criteria The criteria for the mapping test
    */
    public void setTestCriteria(String criteria) {
        // Besides storing the criteria this sets doTest; openMappingFile resets testCriteria
        // directly, leaving doTest as it was.
        testCriteria = criteria;
        doTest = true;
    }

    /**
     * Swaps in a new model and rebinds the views; it does not show a table or mark the mapping
     * changed, so callers such as actionFileNew do both afterwards.
     */
    public void setData(SQLMapperData data) {
        this.data = data;
        initView();
    }

  /**
    * Handles the click of the "Add Table" option.
    */
    public void actionMapAddTable(ActionEvent e) {
        // A selected column is replaced by its table's selection, and that selection event passes
        // through valueChanged, which makes the table active in data before the dialog opens.
        TreePath p = tableTree.getSelectionPath();
        if (p != null) {
            Object o = p.getLastPathComponent();
            if (o instanceof ColumnNode) {
                p = p.getParentPath();
                tableTree.setSelectionPath(p);
            }
        }
        boolean modalResult = AddTableDialog.execute(this, new SqlMapperDataWrapper(data));
        if (modalResult) {
            TableSpec addedTableSpec = AddTableDialog.getInstance().getTableSpecToAdd();
            // When the new table links forward from an existing one, the parent spec returned by
            // the dialog is stored first; an empty mapping has no parent to update. addTableSpec
            // then makes the new table the active one.
            if (!isMappingEmpty() && addedTableSpec.getLinkSpec().getType().equals("forward")) {
                data.updateTableSpec(AddTableDialog.getInstance().getParentTableSpec());
            }
            data.addTableSpec(addedTableSpec);
            Debug.trace("Table just added. Active table is now " + data.getActiveTableSpecName());
            // Both trees are pointed at the new table's nodes; these selections fire valueChanged,
            // which keeps the trees and the detail panel in step.
            DefaultMutableTreeNode addedNode = data.getTableTreeNodeForActiveTableSpec();
            tableTree.setSelectionPath(new TreePath(addedNode.getPath()));
            addedNode = data.getXmlTreeNodeForActiveTableSpec();
            xmlTree.setSelectionPath(new TreePath(addedNode.getPath()));
            showActiveTableSpecInTableDetailPanel();
            setIsMappingChanged(true);
            scrollAndExpandToActiveTableInTableTree();
            scrollAndExpandToActiveTableInXmlTree();
        }
        updateActions(0);
    }

    /*
      *  Expands all table nodes by scrolling the last child of each
      *  table node into view.
      */
     public void expandAllNodesInTableTree() {
        // scrollPathToVisible expands every ancestor of the path, so scrolling to a table's last
        // child opens that table; each table node must have at least one child, because
        // getLastChild throws on a node without children.
        TableSpecDataCollection tableSpecs = data.getDataSetSpec().getTableSpecs();
        for (int i=0; i<tableSpecs.size(); i++) {
            //Extract the table tree node from the mapping table
            TableNode tNode = data.getTableTreeNode( tableSpecs.getTableSpec(i).getTableName());
            TreePath tableNodePath = new TreePath( ((DefaultMutableTreeNode)tNode.getLastChild()).getPath() );
            tableTree.scrollPathToVisible(tableNodePath);
        }
    }

    /*
      *  Expands all xml nodes by scrolling the last child of each
      *  table's element node into view.
      */
     public void expandAllNodesInXmlTree() {
        // Each table's element node is found by table name and opened the same way, with the same
        // need for at least one child.
        TableSpecDataCollection tableSpecs = data.getDataSetSpec().getTableSpecs();
        for (int i=0; i<tableSpecs.size(); i++) {
            //Extract the xml tree node from the mapping table
            ElementNode tNode = data.getXmlTreeNode( tableSpecs.getTableSpec(i).getTableName());
            TreePath tableNodePath = new TreePath( ((DefaultMutableTreeNode)tNode.getLastChild()).getPath() );
            xmlTree.scrollPathToVisible(tableNodePath);
        }
    }

     public void scrollAndExpandToActiveTableInTableTree() {
        // Only the active table is opened and brought into view; with no active table nothing
        // happens.
        DefaultMutableTreeNode tableNode = data.getTableTreeNodeForActiveTableSpec();
        if(tableNode != null){
            TreePath tableNodePath = new TreePath( ((DefaultMutableTreeNode)tableNode.getLastChild()).getPath() );
            tableTree.scrollPathToVisible(tableNodePath);
        }
    }

     public void scrollAndExpandToActiveTableInXmlTree() {
        // The child-count check lets an active element with no children pass without scrolling.
        DefaultMutableTreeNode xmlNode = data.getXmlTreeNodeForActiveTableSpec();
        if(xmlNode != null && xmlNode.getChildCount() > 0){
            TreePath xmlNodePath = new TreePath( ((DefaultMutableTreeNode)xmlNode.getLastChild()).getPath() );
            xmlTree.scrollPathToVisible(xmlNodePath);
        }
    }

  /**
    * Flag indicating whether the mapping has changed or not.
    *
    * @return isChanged flag.
    */
    public boolean isMappingChanged() { return mappingChanged; }

  /**
    * Returns the current application data.
    *
    * @return The current application data.
    */
    public SQLMapperData getData() {
        return data;
    }

  /**
    * Returns the action which removes a table from the mapping tree.
    */
    public AbstractAction getDeleteTableAction() {
        return deleteTableAction;
    }

    public BorderLayout getAppController() {
        return appController;
    }

  /**
    * Returns the action which adds a table from the mapping tree.
    */
    public AddTableAction getAddTableAction() {
        return addTableAction;
    }

  /**
    * Returns the action which executes a read test of the current data the GUI.
    */
    public ExecuteSQLReadAction getExecuteSQLReadAction() {
        return executeSQLReadAction;
    }

    public void setIsMappingChanged(boolean value) {
        mappingChanged = value;
    }

  /**
    * Visually displays a message to the user that there are unsaved changes,
    * and provides them with the Yes/No/Cancel confirm dialog
    *
    * @return false if Cancel was selected or the changes were not saved, true otherwise.
    */
    protected boolean confirmSaveChanges(){
        // Yes saves and then reads mappingChanged: if the save was cancelled or failed the flag is
        // still set and the answer is false. No returns true without saving, so the caller
        // discards the changes. Cancel returns false. Closing the dialog gives CLOSED_OPTION,
        // which matches neither branch and so counts as No.
        boolean result = true;
        int modalResult = JOptionPane.showConfirmDialog(this, "Save Changes?", "Mapping has changed", JOptionPane.YES_NO_CANCEL_OPTION);
        if(modalResult == JOptionPane.YES_OPTION){
            actionFileSaveMapping(null);
            if(mappingChanged){
                result = false;
            }
        } else if (modalResult == JOptionPane.CANCEL_OPTION) {
            result = false;
        }
        return result;
    }

  /**
    * Sets the selected TableSpec and updates both the table & xml tree models to reflect the current changes
    * Called when changes to the table tree or xml data tree occur
    * There is no error checking on input parameters
    *
    * @param tspec The SqlMapper representation of a database table
    * @param cspec The SqlMapper representation of a database column
    * @param eventSource A pointer to the tree which initiated an action
    */
    void setSelectedTable(TableSpec tspec, ColumnSpec cspec, Object eventSource){
        // All three listeners are detached while selections are set by code, so those changes do
        // not come back through valueChanged or the detail panel and loop; the finally attaches
        // them again even if a step throws. detailPanel must already exist.
        tableTree.removeTreeSelectionListener(this);
        xmlTree.removeTreeSelectionListener(this);
        detailPanel.colMapTable.getSelectionModel().removeListSelectionListener(detailPanel.selectionListener);
        try {
            String tabName = tspec.getTableName();
            // The detail panel is rebuilt only when the active table changes, since rebuilding
            // discards its current state.
            if (!data.getActiveTableSpecName().equals(tabName)) {
                data.setActiveTableSpecName(tabName);
                showActiveTableSpecInTableDetailPanel();
            }
            if (eventSource != detailPanel) {   // Don't change the row selection if the detail panel is the source
               if (cspec != null) {
                    detailPanel.setSelectedRow( tspec.getColumnSpecs().indexOf(cspec.field));
                }
                else {
                    detailPanel.colMapTable.clearSelection();
                }
            }
            Enumeration en = null;
            if (tableTree != eventSource) {
                DefaultMutableTreeNode tn = null;
                // The table tree is searched only when the event did not come from it.
                en = ((DefaultMutableTreeNode) tableTree.getModel().getRoot()).depthFirstEnumeration();

                while (en.hasMoreElements()) {
                    Object o = en.nextElement();
                    // This is an exact class comparison, not instanceof, so a subclass of
                    // TableNode never matches. The depth-first walk takes the first TableNode whose
                    // text equals the table name.
                    if (o.getClass() == TableNode.class &&
                                o.toString().equals(tabName)) {
                            tn = (DefaultMutableTreeNode)o;
                            break;
                    }
                }

                // For a column the search goes one level further, to the table node's child whose
                // text equals the column's field; without a match the table node itself is
                // selected.
                if (cspec != null && tn != null) {
                    en = tn.children();
                    while (en.hasMoreElements()) {
                        Object o = en.nextElement();
                        if (o.toString().equals(cspec.field)) {
                            tn = (DefaultMutableTreeNode) o;
                            break;
                        }
                    }
                }
                if (tn != null) {
                    TreePath tp = new TreePath(tn.getPath());
                    tableTree.expandPath(tp);
                    tableTree.setSelectionPath(tp);
                }
            }

            if (xmlTree != eventSource ) {
                tabName = tspec.getAliasName();
                // In the XML tree the match is by each element's table spec name, not by its text.
                en = ((DefaultMutableTreeNode) xmlTree.getModel().getRoot()).breadthFirstEnumeration();
                DefaultMutableTreeNode xn = null;
                while (en.hasMoreElements()) {
                    Object o = en.nextElement();
                    // This also uses exact class equality. The breadth-first walk means the matching
                    // element nearest the root wins.
                    // Collection and column elements are skipped, so only the table's own element
                    // is picked.
                    if (o.getClass() != ElementNode.class) {
                        continue;
                    }
                    else {
                        ElementNode eltn = (ElementNode)o;
                        if (!eltn.isCollection() && !eltn.isColumn() && eltn.getTableSpec().getTableName().equals(tspec.getTableName())) {
                            xn = eltn;
                            break;
                        }
                    }
                }
                // A column whose isSelected() is true is found among the element's children by its
                // alias; any other column has no node to select there, so the XML selection is
                // cleared.
                if (cspec != null) {
                    if (cspec.isSelected()) {
                        en = xn.children();
                        xn = null;
                        while (en.hasMoreElements()) {
                            Object o = en.nextElement();
                            if (o.toString().equals(cspec.getAliasName())) {
                                xn = (DefaultMutableTreeNode) o;
                                break;
                            }
                        }
                    }
                    else {
                        xn = null;
                    }
                }
                if (xn != null) {
                    TreePath tp = new TreePath(xn.getPath());
                    xmlTree.expandPath(tp);
                    xmlTree.getSelectionPath();
                    xmlTree.setSelectionPath(tp);
                }
                else {
                    xmlTree.setSelectionPath(null);
                }
            }
        }
        finally {
            tableTree.addTreeSelectionListener(this);
            xmlTree.addTreeSelectionListener(this);
            detailPanel.colMapTable.getSelectionModel().addListSelectionListener(detailPanel.selectionListener);
        }
    }

    public void setTableDetailPanelForPath(TreePath path){
        // Only a table node changes anything: it becomes the active table and the detail panel is
        // rebuilt for it. Column paths and a null path are ignored.
        if(path!= null){
			DefaultMutableTreeNode node =
				(DefaultMutableTreeNode) path.getLastPathComponent();
            if(node instanceof TableNode){
                getData().setActiveTableSpecName(((TableNode)node).getTableSpec().getTableName());
                TreeNode parent = node.getParent();
                TableSpec parentSpec = null;
                if(parent != null && parent instanceof TableNode){
                    parentSpec = ((TableNode)parent).getTableSpec();
                }
                showActiveTableSpecInTableDetailPanel();
			}
        }
    }

  /**
    * Notifies the Java virtual machine that the user wishes to close the window.
    * If the current mapping has changed, prompts the user to save the configuration
    * prior to shutdown.
    *
    */
    void this_windowClosing(WindowEvent e) {
        // The flag makes a second close request do nothing while the save prompt is up.
        // Cancelling, or a save that did not complete, leaves the frame open; otherwise dispose
        // triggers windowClosed and the JVM exits.
        if(!closing){
            try{
                closing = true;
                if(mappingChanged) {
                    // The frame is made visible before the prompt appears over it.
                    setVisible(true);
                    if(confirmSaveChanges()){
                        mappingChanged = false;
                        dispose();
                    }
                } else {
                    dispose();
                }
            } finally {
                closing = false;
            }
        }
    }

    /**
     * Reached after dispose from either a window close or the applet-mode exit; it ends the whole
     * JVM.
     */
    void this_windowClosed(WindowEvent e) {
        System.exit(0);
    }

  /**
    * Updates setSelectedTable(...)  with the data that the user chose in the Table Tree
    * or an XML Tree.
    *
    * @param evt The tree event which prompted the update
    */
    public void valueChanged(TreeSelectionEvent evt) {
        if (deletingATable) { //don't want to attempt to get active path which is in the process of being deleted
            return;
        }
        // Actions are refreshed on every selection, then the event is routed by which tree sent
        // it. Table-tree column paths take their table from the parent path; XML column elements
        // and attributes are resolved to column specs by alias, the second argument being false
        // for elements and true for attributes.
        updateActions(0);
		if (evt.getSource().equals(tableTree)) {
			TreePath p = evt.getPath();
			Object o = p.getLastPathComponent();
			if (o instanceof TableNode) {
				TableSpec spec = ((TableNode) o).getTableSpec();
				setSelectedTable(spec, null, evt.getSource());
			} else if (o instanceof ColumnNode) {
				ColumnNode col = (ColumnNode) o;
				TableNode parentTable =
					(TableNode) p.getParentPath().getLastPathComponent();
				TableSpec tspec = parentTable.getTableSpec();
				setSelectedTable(tspec, col.getColumnSpec(), evt.getSource());
			}
		} else if (evt.getSource().equals(xmlTree)) {
			TreePath p = evt.getPath();
			Object o = p.getLastPathComponent();
			if (o instanceof ElementNode) {
				ElementNode selectedNode = (ElementNode) o; // Get ElementNode
				TableSpec tableSpec = selectedNode.getTableSpec();
				ColumnSpec cspec = null;
				if (selectedNode.isColumn()) {
					cspec =
						tableSpec.getColumnSpecs().getColByAlias(selectedNode.toString(), false);
				}
				setSelectedTable(tableSpec, cspec, evt.getSource());
			} else if (o instanceof AttributeNode) {
				ElementNode parentElement = null;
				parentElement =
					(ElementNode) p.getParentPath().getLastPathComponent();

				TableSpec tableSpec = parentElement.getTableSpec();
				ColumnSpec cspec = null;
				cspec =
					tableSpec.getColumnSpecs().getColByAlias(o.toString(), true);

				setSelectedTable(tableSpec, cspec, evt.getSource());
			}
		}
    }

    /**
     * Does nothing; the menu items and buttons use their own listeners and Actions.
     */
    public void actionPerformed(ActionEvent e) {
        return;
    }

    /**
     * Attribute changes to a document do not alter its text, so they are ignored; inserts and
     * removals both go to handleDocumentChange.
     */
    public void changedUpdate(DocumentEvent e) {
        return;
    }

    public void insertUpdate(DocumentEvent e) {
        handleDocumentChange(e);
    }

    public void handleDocumentChange(DocumentEvent e) {
        // The document's "title" property says which field was edited. The active spec is cloned,
        // the one matching field copied from the detail panel onto the clone, and the clone passed
        // to updateTableSpec; a title other than the three known ones changes nothing. Because
        // inserts and removals both land here, each keystroke stores the field.
        String docTitle = (String)e.getDocument().getProperty("title");
        boolean doTableUpdate = true;
        TableSpec activeTableSpecCopy = (TableSpec)data.getActiveTableSpec().clone();
        if (docTitle.equalsIgnoreCase("AliasName")) {
            activeTableSpecCopy.setAliasName(detailPanel.getAliasName());
        }
        else if (docTitle.equalsIgnoreCase("CollectionName")) {
            activeTableSpecCopy.setXmlCollectionName(detailPanel.getCollectionName());
        }
        else if (docTitle.equalsIgnoreCase("QueryExtension")) {
            activeTableSpecCopy.setQueryWhereClause(detailPanel.getQueryExtension());
        }
        else {
            doTableUpdate = false;
        }
        if (doTableUpdate){
            data.updateTableSpec(activeTableSpecCopy);
         }
    }

    public void removeUpdate(DocumentEvent e) {
        handleDocumentChange(e);
    }

  /**
    * Maximizes the mapping test results pane.
    */
    void testResultMaximizeButton_actionPerformed(ActionEvent e) {
        // The first click records both divider positions and moves both to 0, so the results area
        // fills the center column; the next click puts them back.
        if ( !testResultMaximized ) {
            lastCenterSplitLocation = centerSplitPane.getDividerLocation();
            lastTestSplitLocation = testingSplitPane.getDividerLocation();
            centerSplitPane.setDividerLocation(0);
            testingSplitPane.setDividerLocation(0);
            testResultMaximizeButton.setText("v");
            testResultMaximized = true;
        }
        else {
            centerSplitPane.setDividerLocation(lastCenterSplitLocation);
            testingSplitPane.setDividerLocation(lastTestSplitLocation);
            testResultMaximizeButton.setText("^");
            testResultMaximized = false;
        }
    }

  /**
    * Performs the relocation of divider bars from left to right tree panes.
    *
    * @param isRestore Boolean indicating whether the GUI window is being restored from its previous size. Passes "true" if so.
    * @param rightPaneLoc A double specifying the position of the right window pane.
    */
    public void performDividerRelocation(boolean isRestore, double rightPaneLoc){
        // The right divider goes at rightPaneLoc of the width and the left one at the remainder:
        // at width 1000 and 0.8 the right divider is at 800 and the left at 200. validate() runs
        // between steps except when os.name is exactly "Linux".
        boolean isLinux = System.getProperty("os.name").equals("Linux");
        if(!isLinux)    validate();
        int width = 0;
        int rpos = (int)((width = getWidth())*rightPaneLoc);
        int lpos = width - rpos;
        rightSplitPane.setDividerLocation(rpos);
        if(!isLinux)    validate();
        leftSplitPane.setDividerLocation(lpos);
        validate();
        repaint();
        Debug.trace("Frame Width = " + this.getWidth()+" Left Split = "+leftSplitPane.getDividerLocation()+" Right Split = "+rightSplitPane.getDividerLocation());
    }

    void this_windowStateChanged(WindowEvent e) {
        // Going to maximized from any non-iconified state queues task 2. Frame.NORMAL is 0, so the
        // masked test on the new state always passes and task 3 is queued for any event whose old
        // state included MAXIMIZED_BOTH. Deferring lets the dividers be placed on a later turn of
        // the event queue, from the width in effect then.
        if((e.getOldState() & Frame.ICONIFIED) != Frame.ICONIFIED &&
            (e.getNewState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH){
            taskId = 2;
            SwingUtilities.invokeLater(this);
        }
        if((e.getOldState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH &&
           (e.getNewState() & Frame.NORMAL) == Frame.NORMAL){
            Debug.trace("On restore normal: Frame Width = " + this.getWidth()+" Left Split = "+leftSplitPane.getDividerLocation()+" Right Split = "+rightSplitPane.getDividerLocation());
            taskId = 3;
            SwingUtilities.invokeLater(this);
        }
    }

    public void run()
    {
        // Runs on the event thread via invokeLater; a taskId outside 1 to 3, including its
        // starting 0, does nothing.
        switch(taskId){
            case 1: //Run the read test
                performSQLReadTest();
                break;
            case 2: //Resize frame to max
                performDividerRelocation(false, 0.8);
                break;
            case 3: //Resize frame to normal
                performDividerRelocation(true, 0.8);
                break;
        }
    }

/**
  * Action that executes a SQL delete test.
  */
    static class ExecuteSQLDeleteAction extends AbstractAction {
        /**
         * Like the other Actions below, it keeps only the frame and forwards to one handler on it,
         * so its enabled flag, set by updateActions, decides whether the bound button responds.
         */
        private final SqlMapperFrame frame;

        public ExecuteSQLDeleteAction(SqlMapperFrame frame, String text) {
            super(text);
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent evt) {
            frame.handleExecuteSQLDelete();
        }
    }

/**
  * Action that executes a SQL write test.
  */
    static class ExecuteSQLWriteAction extends AbstractAction {
        /**
         * Forwards to handleExecuteSQLWrite, which runs at once rather than being queued.
         */
        private final SqlMapperFrame frame;

        public ExecuteSQLWriteAction(SqlMapperFrame frame, String text) {
            super(text);
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent evt) {
            frame.handleExecuteSQLWrite();
        }
    }

/**
  * Action that executes a SQL read test.
  */
    static class ExecuteSQLReadAction extends AbstractAction {
        /**
         * Forwards to handleExecuteSQLRead, which only queues the read for run().
         */
        private final SqlMapperFrame frame;

        public ExecuteSQLReadAction(SqlMapperFrame frame, String text) {
            super(text);
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent evt) {
            frame.handleExecuteSQLRead();
        }
    }

/**
    * Action that deletes a table from the mapping tree.
    */
    static class DeleteTableAction extends AbstractAction {
        /**
         * Forwards to actionMapDeleteTable; bound to the Delete Table item of the Map menu.
         */
        private final SqlMapperFrame frame;

        public DeleteTableAction(SqlMapperFrame frame, String text) {
            super(text);
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent evt) {
            frame.actionMapDeleteTable(evt);
        }
    }

/**
    * Action that adds a table from the mapping tree.
    */
    static class AddTableAction extends AbstractAction {
        /**
         * Forwards to actionMapAddTable; updateActions enables it only while the database
         * connector reports a connection.
         */
        private final SqlMapperFrame frame;

        public AddTableAction(SqlMapperFrame frame, String text) {
            super(text);
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent evt) {
            frame.actionMapAddTable(evt);
        }
    }

/**
    * Action that renames an XML tree root node.
    * Currently there is no way of invoking this action from the UI.
    */
    static class RenameXmlRootAction extends AbstractAction {
        /**
         * Forwards to actionRenameRoot with the frame it was built for.
         */
        private final SqlMapperFrame frame;

        public RenameXmlRootAction(SqlMapperFrame frame, String text) {
            super(text);
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent evt) {
            frame.actionRenameRoot(evt);
        }
    }

}

/**
 * Forwards window events: closing to the save prompt in this_windowClosing and closed to
 * this_windowClosed, which exits the JVM; jbInit registers it together with DO_NOTHING_ON_CLOSE.
 */
class SqlMapperFrame_this_windowAdapter extends java.awt.event.WindowAdapter {
        SqlMapperFrame adaptee;

        SqlMapperFrame_this_windowAdapter(SqlMapperFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void windowClosing(WindowEvent e) {
            adaptee.this_windowClosing(e);
        }

        public void windowClosed(WindowEvent e) {
            adaptee.this_windowClosed(e);
        }
    }
