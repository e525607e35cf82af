/*
 * Builds the operation panel for choosing and running a read, write or delete: one tab per
 * operation, holding a merged-read option and where clause editor on Read, three write mode radio
 * buttons on Write, and a where clause editor on Delete. A single Execute button at the bottom is
 * re-bound to the read, write or delete action whenever the selected tab changes, so the owner
 * must hand in those actions through the setters before the tabs are used. The owner reads the
 * chosen options back through the getters, which normalize typed clauses to begin with WHERE.
 * initView resets the whole panel to the Read tab with empty histories.
 */
package com.zallevia.sqlmapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

/** A panel that holds the read, write and delete operation options.
 *
 */
public class TestingControlPanel
    extends JPanel
{
    static final private String INITIAL_WHERE_CLAUSE = "";

    /**
     * Read and delete each get their own editor, so each tab keeps a separate list of saved
     * clauses.
     */
    WhereClausePanel readWhereClausePanel = new WhereClausePanel();
    WhereClausePanel deleteWhereClausePanel = new WhereClausePanel();
    Border border1;
    JTabbedPane operationTabbedPane = new JTabbedPane();
    JPanel readOpPanel = new JPanel();
    JPanel writeOptionsPanel = new JPanel();
    JPanel deletePanel = new JPanel();
    JLabel opLbl = new JLabel();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    JPanel operationPanel = new JPanel();
    JPanel jPanel6 = new JPanel();
    JPanel readOptionsPanel = new JPanel();
    JCheckBox mergedReadCheckBox = new JCheckBox();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout5 = new BorderLayout();
    Border border2;
    BorderLayout borderLayout6 = new BorderLayout();
    private SqlMapperFrame parentFrame = null;

    public TestingControlPanel(SqlMapperFrame swingInFrame)
    {
        try {
            // If jbInit throws, the stack trace is printed and parentFrame stays null, because the
            // assignment comes after the call.
            jbInit();
            parentFrame = swingInFrame;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public TestingControlPanel()
    {
        super();
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Configures and assembles every child component; each constructor calls it once. Every panel
     * uses BorderLayout except the button strip, which uses GridBagLayout.
     */
    void jbInit()
        throws Exception
    {
        executeSqlBtn.setText("Execute");
        executeSqlBtn.setToolTipText("Execute");
        executeSqlBtn.setPreferredSize(new Dimension(55, 20));
        executeSqlBtn.setToolTipText("Execute");
        executeSqlBtn.setIcon(null);
        executeSqlBtn.setText("Execute");
        jPanel4.setMaximumSize(new Dimension(32767, 32767));
        jPanel4.setPreferredSize(new Dimension(50, 20));
        jPanel4.setLayout(gridBagLayout1);
        jPanel1.setLayout(borderLayout10);
        fullWriteRadioButton.setPreferredSize(new Dimension(102, 23));
        fullWriteRadioButton.setText("Full Write");
        mergeWriteRadioButton.setPreferredSize(new Dimension(102, 23));
        mergeWriteRadioButton.setText("Merge Write");
        jPanel7.setLayout(borderLayout13);
        jPanel5.setLayout(borderLayout14);
        jPanel2.setLayout(borderLayout15);
        sparseWriteRadioButton.setOpaque(true);
        sparseWriteRadioButton.setPreferredSize(new Dimension(102, 23));
        // Sparse Write is the default mode; the button group added below lets at most one of the
        // three modes be selected at a time.
        sparseWriteRadioButton.setSelected(true);
        sparseWriteRadioButton.setText("Sparse Write");
        jTextPane1.setEnabled(true);
        jTextPane1.setEditable(false);
        // Read-only descriptions sit beside each write mode: pane 1 with Sparse, pane 2 with Full,
        // pane 3 with Merge.
        jTextPane1.setText("The XML document is a subset of the data that is the database. Missing data is ignored and nulls must be specified explicitly.");
        jTextPane1.setContentType("text/plain");
        jTextPane2.setEditable(false);
        jTextPane2.setText("The XML document is considered to be a complete view of what the data in the database should look like. Missing data is deleted from the database.");
        jTextPane3.setEditable(false);
        jTextPane3.setText("After a merged read, a full write is performed. Changed data in the XML document is written unless the same record in the database was also changed since the read.");
        writeOptionsButtonGroup.add(fullWriteRadioButton);
        writeOptionsButtonGroup.add(sparseWriteRadioButton);
        writeOptionsButtonGroup.add(mergeWriteRadioButton);
        border1 = BorderFactory.createLineBorder(SystemColor.controlText, 1);
        border2 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        this.setLayout(borderLayout5);
        operationTabbedPane.setTabPlacement(JTabbedPane.TOP);
		// The listener is registered before any tab exists, so adding or selecting tabs below can
		// already call operationTabbedPane_stateChanged, which binds the button to a read action
		// that is still null.
		operationTabbedPane.addChangeListener(new TestingControlPanel_operationTabbedPane_changeAdapter(this));
        opLbl.setFont(new java.awt.Font("Tahoma", 1, 11));
        opLbl.setText("Operation");
        readOpPanel.setLayout(borderLayout2);
        writeOptionsPanel.setLayout(borderLayout12);
        operationPanel.setLayout(borderLayout6);
        jPanel6.setLayout(borderLayout1);
        mergedReadCheckBox.setText("Perform a merged read");
        readOptionsPanel.setLayout(borderLayout11);
        deletePanel.setLayout(borderLayout7);
        
        this.setBorder(border2);
        
        readOpPanel.add(readOptionsPanel, BorderLayout.NORTH);
        readOptionsPanel.add(mergedReadCheckBox, BorderLayout.WEST);
        readOpPanel.add(readWhereClausePanel, BorderLayout.CENTER);
        // Insertion order fixes the tab indexes that operationTabbedPane_stateChanged maps to
        // actions: Read 0, Write 1, Delete 2.
        operationTabbedPane.add(readOpPanel, "Read");
        operationTabbedPane.add(writeOptionsPanel, "Write");
        operationPanel.add(jPanel6, BorderLayout.NORTH);
        jPanel6.add(opLbl, BorderLayout.NORTH);
        operationTabbedPane.add(deletePanel, "Delete");
        deletePanel.add(deleteWhereClausePanel, BorderLayout.CENTER);
        this.add(jPanel4, BorderLayout.SOUTH);
        // An ipadx of 200 adds 200 pixels to the button's minimum width; with both weights at 0.0
        // the cell does not grow, so the button stays centered.
        jPanel4.add(executeSqlBtn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 200, 0));
        this.add(operationPanel, BorderLayout.CENTER);
        operationPanel.add(operationTabbedPane, BorderLayout.CENTER);
        // jPanel1 stacks the write modes, with Sparse at the north, Full at the center and Merge
        // at the south; each row puts its radio button at the west and its description in the
        // center.
        writeOptionsPanel.add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(fullWriteRadioButton, BorderLayout.WEST);
        jPanel1.add(jPanel5, BorderLayout.NORTH);
        jPanel5.add(sparseWriteRadioButton, BorderLayout.WEST);
        jPanel1.add(jPanel7, BorderLayout.SOUTH);
        jPanel7.add(mergeWriteRadioButton, BorderLayout.WEST);
        jPanel5.add(jTextPane1, BorderLayout.CENTER);
        jPanel2.add(jTextPane2, BorderLayout.CENTER);
        jPanel7.add(jTextPane3, BorderLayout.CENTER);
        operationTabbedPane.setSelectedIndex(0);
        operationTabbedPane.setSelectedComponent(readOpPanel);
    }
    
    /**
     * These setters only store the action; the button picks it up on the next tab change or
     * initView call.
     */
    public void setReadAction(AbstractAction a) {readAction = a;}
    public void setWriteAction(AbstractAction a) {writeAction = a;}
    public void setDeleteAction(AbstractAction a) {deleteAction = a;}

    /** Basic where clause validation. 
     * Introduces "WHERE" keyword if the selection is non blank but does not
     * have the keyword and does some very basic validation.
     * 
     * @param where The clause to be validated.
     *
     * @return A valid where clause or a blank string.
     */
    private String whereClauseCheck(String where)
    {
        String clause = where;

        // Null, or fewer than three characters after trimming, counts as blank and yields "", so
        // "x1" returns "". Other text that lacks "where" in any letter case gets "WHERE " before
        // its trimmed form, so " id = 5" becomes "WHERE id = 5". Text that contains "where"
        // anywhere is returned untrimmed.
        boolean blankString = (clause == null)
            || (clause.trim().length() < 3);

        if (blankString)
        {
            clause = "";
        }
        
        if ((clause.equals("") == false)
            && (clause.toLowerCase().indexOf("where") < 0))
        {
            clause = "WHERE " + clause.trim();
        }
        return clause;
    }

    /** Returns the read where clause after it has been formatted for use in a query.
     * 
     * @return Gives the clause including the WHERE keyword
     */
    public String getReadWhereClause()
    {
        String fromComboBox = readWhereClausePanel.getText();
        fromComboBox = whereClauseCheck(fromComboBox);
        return fromComboBox;
    }

    /**
     * Applies the same normalization to the delete editor's text, so blank input gives "".
     */
    public String getDeleteWhereClause()
    {
        String fromComboBox = deleteWhereClausePanel.getText();
        fromComboBox = whereClauseCheck(fromComboBox);
        return fromComboBox;
    }

     /** @return true if the merge read option is currently selected
     */
    public boolean isMergeRead()
    {
        return mergedReadCheckBox.isSelected();
    }

    /**
     * Bypasses whereClauseCheck: the text goes in exactly as given, without a WHERE prefix, and
     * null or short input clears the editor. The history list is left unchanged.
     */
    public void setReadWhereClause(String lastReadClause)
    {
        String whereClause = "";
        if ((lastReadClause != null) && (lastReadClause.trim().length() >= 3))
        {
            whereClause = lastReadClause;
        }
        readWhereClausePanel.whereClauseTextPane.setText(whereClause);
    }
    
    /**
     * Changing the enabled state leaves the selection alone, so a disabled button can still be the
     * selected write mode.
     */
    public void setFullWriteAndSparseWriteEnable(boolean ena)
    {
    	fullWriteRadioButton.setEnabled(ena);
    	sparseWriteRadioButton.setEnabled(ena);
    }
    
    public void setMergeWriteEnable(boolean ena)
    {
    	mergeWriteRadioButton.setEnabled(ena);
    }

    /**
     * The tab is selected first, which runs the change listener only if the index actually
     * changes. The button is then bound to readAction directly, which covers a panel that is
     * already on Read. The panel ends with merged read off, all write modes disabled, Sparse
     * selected, and both histories and editors empty.
     */
    public void initView()
    {
    	operationTabbedPane.setSelectedIndex(0);
    	executeSqlBtn.setAction(readAction);
        executeSqlBtn.setToolTipText("Execute");
        mergedReadCheckBox.setSelected(false);
        setFullWriteAndSparseWriteEnable(false);
        setMergeWriteEnable(false);
        sparseWriteRadioButton.setSelected(true);
        clearWhereClauseHistory();
    }

    public void saveReadWhereClause()
    {
    	readWhereClausePanel.saveWhereClause();
    }
    
    public void saveDeleteWhereClause()
    {
    	deleteWhereClausePanel.saveWhereClause();
    }
    
    /**
     * Both histories keep their placeholder first entry, and both editors are blanked.
     */
    public void clearWhereClauseHistory()
    {
    	readWhereClausePanel.clearWhereClauseHistory();
    	deleteWhereClausePanel.clearWhereClauseHistory();
    }

    /**
     * An index outside 0 to 2 leaves the previous binding. setAction copies the action's name and
     * tooltip onto the button, so both are set back to "Execute" afterwards.
     */
    void operationTabbedPane_stateChanged(ChangeEvent e) {
    	if(operationTabbedPane.getSelectedIndex() == 0) executeSqlBtn.setAction(readAction);
    	else if (operationTabbedPane.getSelectedIndex() == 1) executeSqlBtn.setAction(writeAction);
    	else if (operationTabbedPane.getSelectedIndex() == 2) executeSqlBtn.setAction(deleteAction);
    	executeSqlBtn.setText("Execute");
        executeSqlBtn.setToolTipText("Execute");
    	repaint();
    }
    
    
    /**
     * Although these fields come after the methods, Java initializes them before any constructor
     * body runs, so jbInit can use them.
     */
    BorderLayout borderLayout1 = new BorderLayout();
    ButtonGroup writeOptionsButtonGroup = new ButtonGroup();
    BorderLayout borderLayout7 = new BorderLayout();
    JButton executeSqlBtn = new JButton();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout11 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout12 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    BorderLayout borderLayout10 = new BorderLayout();
    JPanel jPanel2 = new JPanel();
    JRadioButton fullWriteRadioButton = new JRadioButton();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel7 = new JPanel();
    JRadioButton mergeWriteRadioButton = new JRadioButton();
    BorderLayout borderLayout13 = new BorderLayout();
    BorderLayout borderLayout14 = new BorderLayout();
    BorderLayout borderLayout15 = new BorderLayout();
    JRadioButton sparseWriteRadioButton = new JRadioButton();
    JTextPane jTextPane1 = new JTextPane();
    JTextPane jTextPane2 = new JTextPane();
    JTextPane jTextPane3 = new JTextPane();
	private AbstractAction readAction;
	private AbstractAction writeAction;
	private AbstractAction deleteAction;
	String lastReadClause = "";
}
