package com.zallevia.sqlmapper.guiscreens;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.ColumnSpec;
import com.zallevia.sqlmapper.ColumnSpecDataCollection;
import com.zallevia.sqlmapper.SqlMapperDataWrapper;
import com.zallevia.sqlmapper.TableSpec;
import com.zallevia.sqlmapper.wiz.WizScreen;
import com.zallevia.sqlmapper.wiz.WizardDialog;
import com.renvinia.db.metadata.SqlColumn;
import com.renvinia.db.metadata.SqlSchema;
import com.renvinia.db.metadata.SqlTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.regexp.RE;

/**
 * Allows user to construct a link between some parent specified by the caller and a child
 * to be selected on another screen of this wizard.
 */
public class LinkScreen extends JPanel implements ItemListener, WizScreen {
    TableSpec parentSpec = null;
    TableSpec childSpec  = null;
    private String parentTitle = "";

    public static final String PAGE_NAME = "linkscreen";
    ButtonGroup linkDirButtonGroup = new ButtonGroup();
    Border border1;
    TitledBorder titledBorder1;
    LinkDefinitionTableModel linkTableModel = null;
    ComboBoxCellRenderer comboBoxCellRenderer = new ComboBoxCellRenderer();
    TableCellEditor childComboEditor = null;
    TableCellEditor parentComboEditor = null;
    boolean isReverseLink = true;
    JPanel jPanel1 = new JPanel();
    JPanel linkDirPanel = new JPanel();
    JRadioButton dirReverseRadioButton = new JRadioButton();
    JRadioButton dirForwardRadioButton = new JRadioButton();
    JTextPane jTextPane1 = new JTextPane();
    BorderLayout borderLayout1 = new BorderLayout();
    GridLayout gridLayout1 = new GridLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTable linkDefTable = new JTable() {
        public Class getColumnClass(int column) {
            column = convertColumnIndexToModel(column);
            if (isReverseLink) {
                if (column != 0) {
                    // In reverse mode column 0 shows the parent key fields as text and column 1
                    // holds the child ColumnSpec chosen by the user; forward mode swaps the two.
                    // The ColumnSpec side gets the combo renderer registered in refreshScreen.
                    return ColumnSpec.class;
                } else {
                    return String.class;
                }
            } else if (column == 0) {
                return ColumnSpec.class;
            } else {
                return String.class;
            }
        }

        // Converts the view column to the model column, so the value lands in the right model
        // column even after the user drags the columns into another order.
        public void setValueAt(Object value, int row, int col) {
            getModel().setValueAt(value, row, convertColumnIndexToModel(col));
        }
    };
    BorderLayout borderLayout2 = new BorderLayout();
    private  SqlMapperDataWrapper sqlMapperDataWrapper;
    private TablesScreen tablesScreen;
    private PrimaryKeyScreen priKeyScreen;


    /**
     * Initialize with title of dialog.
     * @param title the page title
     * @param modelData the model data
     */
    public LinkScreen(String title, SqlMapperDataWrapper modelData) {
        this.parentTitle = title;
        this.sqlMapperDataWrapper = modelData;
        setSize(420, 314);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the components and layout of this screen.
     * @throws Exception on initialization failure
     */
    private void jbInit() throws Exception {
        jPanel1.setLayout(borderLayout1);
        jTextPane1.setText("This dialog allows you to configure the relationship between the parent table and child table.\n\n"
                           + "If the parent table holds the data that describes its relationship with the child, you must " +
            "select the field in the parent table that contains the child's primary key.\n\n" +
            "If the child table holds the data that describes its relationship with its parent, " +
            "you must select the field in the child table that contains the parent's primary key.\n");
        jTextPane1.setEditable(false);
        dirForwardRadioButton.setText("Parent table holds a reference to the child's primary key");
        linkDirPanel.setLayout(gridLayout1);

        dirReverseRadioButton.setText("Child table holds a reference to the parent's primary key");

        gridLayout1.setColumns(1);
        gridLayout1.setRows(2);
        linkDirButtonGroup.add(dirReverseRadioButton);
        linkDirButtonGroup.add(dirForwardRadioButton);
        dirReverseRadioButton.setSelected(true);
        // Only the reverse button is listened to. Selecting the forward button deselects this one
        // within the group, which also fires the listener, so one listener covers both directions.
        dirReverseRadioButton.addItemListener(this);
        border1 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder1 = new TitledBorder(border1, "Link Direction");
        linkDirPanel.setBorder(titledBorder1);
        this.setLayout(borderLayout2);
        this.add(jPanel1, BorderLayout.NORTH);
        linkDirPanel.add(dirReverseRadioButton, null);
        linkDirPanel.add(dirForwardRadioButton, null);

        this.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(linkDefTable, null);

        jPanel1.add(jTextPane1, BorderLayout.NORTH);
        jPanel1.add(linkDirPanel, BorderLayout.CENTER);

    }

    /**
     * Refreshes the link table when the link direction selection changes.
     * @param e the event
     */
    public void itemStateChanged(ItemEvent e) {
        refreshLink();
    }

    /**
     * Rebuilds the link table model from the parent spec and the child table and
     * primary key selected on the other screens.
     */
    public void refreshScreen() {
        childSpec =  tablesScreen.getSelectedTableSpec();
        // The child's key comes from the primary key screen. Forward mode builds one row per field
        // of it.
        childSpec.setKeySpec(priKeyScreen.getSelectedKeySpec());
        // A new model is built each time, so changes to the child table or its key on the other
        // screens are picked up.
        linkTableModel = new LinkDefinitionTableModel(this, parentSpec, childSpec, isReverseLink);
        linkDefTable.setModel(linkTableModel);
        // Every ColumnSpec-class column is drawn through one cached combo per field.
        // getColumnClass decides which column that is for the current direction.
        linkDefTable.setDefaultRenderer(ColumnSpec.class, comboBoxCellRenderer);

        // The editors wrap the new model's combo boxes, so they are rebuilt with every model.
        // refreshLink below attaches them to the columns.
        childComboEditor = new DefaultCellEditor(linkTableModel.getChildAllComboBox());
        parentComboEditor = new DefaultCellEditor(linkTableModel.getParentAllComboBox());
        linkDefTable.setRowHeight(20);
        refreshLink();
    }

    /**
     * Reads the selected link direction, refreshes the table model and
     * assigns the combo box editors to the columns.
     */
    private void refreshLink()  {
        // Reads the direction from the button group rather than from the event, so the same method
        // serves both the listener and refreshScreen.
        isReverseLink = linkDirButtonGroup.isSelected(dirReverseRadioButton.getModel());
        linkTableModel.refreshTableModel(isReverseLink);
        // refreshTableModel replaces the data and column vectors, which makes the JTable rebuild
        // its columns and drop their editors. The editors are therefore attached again after every
        // refresh.
        TableColumnModel colModel = linkDefTable.getColumnModel();
        TableColumn parentColModel = colModel.getColumn(0);
        TableColumn childColModel = colModel.getColumn(1);
        parentColModel.setCellEditor(parentComboEditor);
        childColModel.setCellEditor(childComboEditor);
        linkDefTable.revalidate();
    }

    /**
     * Looks up the foreign keys between these two tables in the DB and selects the
     * link direction whose foreign keys cover the whole primary key.
     */
    void getLinkDirectionFromDB() {
        Debug.trace("LOOKING at link type...");
        SqlSchema sch = sqlMapperDataWrapper.getActiveSchema();
        SqlTable parentTable = sch.getTable(parentSpec.getTableName());
        SqlTable childTable = sch.getTable(childSpec.getTableName());
        // find the fk rule for the link.
        SqlTable pkTab = parentTable;
        SqlTable fkTab = childTable;
        ButtonModel choice = dirReverseRadioButton.getModel();
        // Pass 0 checks child foreign keys into the parent's primary key, which means a reverse
        // link. Pass 1 swaps the tables and checks for a forward link. The first pass that covers
        // the whole key wins; if neither does, the current selection stays.
        for (int k = 0; k < 2; k++) {
            Vector fkCols = fkTab.getForeinKeyColsTo(pkTab);
            Debug.trace("  looking at fks from " + fkTab + " to " + pkTab + " ", fkCols);
            if (fkCols != null) {
                Vector pkCols = pkTab.getPrimaryKeyCols();
                Debug.trace("   looking at pks for " + pkTab + " ", pkCols);
                if (pkCols != null) {
                    // Strikes every primary key column that some foreign key points to. Example:
                    // key (A, B) with foreign keys to A and to B leaves nothing, so this direction
                    // is chosen; a foreign key to A alone leaves B and the pass fails.
                    for (int i = 0; i < fkCols.size(); i++) {
                        SqlColumn c = (SqlColumn) fkCols.get(i);
                        pkCols.remove(c.getImportedKey().getPKCol());
                    }
                    if (pkCols.isEmpty()) {
                        // Selecting a button that is not yet selected fires itemStateChanged,
                        // which rebuilds the table for the new direction.
                        linkDirButtonGroup.setSelected(choice, true);
                        return;
                    }
                }
            }
            // change sense of check and try again..
            pkTab = childTable;
            fkTab = parentTable;
            choice = dirForwardRadioButton.getModel();
        }
    }



    /**
     * Does nothing for this screen.
     */
    public void commit() {}

    /**
     * Does nothing for this screen.
     */
    public void doNext() {}


    /**
     * Returns no separate panel for this screen.
     * @return null
     */
    public javax.swing.JPanel getPanel() {
        return null;
    }

    /**
     * Return the title of this screen specified when it was added.
     * @return the title
     */
    public String getParentTitle() {
        return parentTitle;
    }

    /**
     * Looks up the tables screen and primary key screen of the wizard.
     * @param dlg the Wizard controller
     */
    public void onPageCreate(WizardDialog dlg) {
        // These names must match those the screens were registered under in the wizard.
        // refreshScreen depends on both lookups, so this must run before the page is shown.
        tablesScreen = (TablesScreen)dlg.getScreenByName("tablesScreen");
        priKeyScreen = (PrimaryKeyScreen)dlg.getScreenByName("primarykey");
    }

    /**
     * Called by controller when this screen is shown as part of the wizard.
     * Refreshes the screen and guesses the link direction from the DB.
     */
    public void onShowPage() {
        // parentSpec must be set before refreshScreen builds the model from it, and
        // getLinkDirectionFromDB needs the childSpec that refreshScreen sets. This order is
        // required.
        parentSpec = sqlMapperDataWrapper.getActiveTableSpecCopy();
        refreshScreen();
        getLinkDirectionFromDB();
    }

    /**
     * Parent use this to set the title of a page.
     * @param newTitle the name
     */
    public void setParentTitle(String newTitle) {
        parentTitle = newTitle;
    }

    /**
     * Returns the name of this page for the wizard page.
     * @return the name of this page (not the panel title
     */
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * Report the link direction as a text string.
     * @return "forward" or "reverse"
     */
    public String getLinkDirAsText() {
        // Only "reverse" or "forward" is returned, following the current direction.
        String result = "reverse";
        if (!isReverseLink) result = "forward";
        return result;
    }

    /**
     * Returns which child fields the user selected
     * @return the array of pointers (the join for the link)
     */
    public ColumnSpec[] getSelectedChildLinkFields() {
        return linkTableModel.getSelectedChildLinkFields();
    }

    /**
     * Returns which parent fields the user selected
     * @return the array of pointers (the join for the link)
     */
    public ColumnSpec[] getSelectedParentLinkFields() {
        return linkTableModel.getSelectedParentLinkFields();
    }


    /**
     * Renders a ColumnSpec cell as a single-item combo box, cached per field.
     */
    public class ComboBoxCellRenderer implements TableCellRenderer {

        Hashtable comboBoxHashTable = new Hashtable();

        /**
             * Returns the widget that will be placed into the JTable cell we are rendering.
             *
             * @param table table
             * @param value to assign to the cell at [row, column].
             * @param isSelected is selected
             * @param hasFocus has focus
             * @param row row
             * @param column column
             * @return The renderer value.
             */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            ColumnSpec thisSpec = (ColumnSpec)value;
            JComboBox renderCombo = null;
            // Keeps one single-item combo per field for the renderer's lifetime, reused across
            // rows and model rebuilds. The cast holds because this renderer is registered only for
            // the ColumnSpec column class.
            Object cached = comboBoxHashTable.get(thisSpec.field);
            if (cached == null) {
                ColumnSpec[] items = new ColumnSpec[1];
                items[0] = thisSpec;
                renderCombo = new JComboBox(items);
                comboBoxHashTable.put(thisSpec.field, renderCombo);
            } else {
                renderCombo = (JComboBox)cached;
            }
            return renderCombo;
        }
    }


    /**
     * The table model holding the parent/child field pairs of the link.
     */
    public static class LinkDefinitionTableModel extends DefaultTableModel {
        TableSpec parentTableSpec = null;
        TableSpec childTableSpec  = null;
        Vector    colHdrs = new Vector(2);
        Vector    tableData = new Vector();
        JComboBox parentAllComboBox = new JComboBox();
        JComboBox childAllComboBox = new JComboBox();
        boolean   isReversLink = true;

        private final LinkScreen linkScreen;
        public LinkDefinitionTableModel(LinkScreen linkScreen, TableSpec parent, TableSpec child, boolean isReverseLink) {
            this.linkScreen = linkScreen;
            parentTableSpec = parent;
            childTableSpec = child;
            buildParentComboBox();
            buildChildComboBox();
            colHdrs.add(parent.getTableName() + " (parent)");
            colHdrs.add(child.getTableName() + " (child)");
            refreshTableModel(isReverseLink);
        }

        /**
         * Only the column on the referencing side is editable: the child column
         * for a reverse link, the parent column otherwise.
         *
         * @param row row
         * @param col column
         * @return boolean true if cell is editable
         */
        public boolean isCellEditable(int row, int col) {
            // Matches getColumnClass: the only editable column is the ColumnSpec column, the one
            // that gets the combo editor and renderer.
            boolean result = false;
            if (isReversLink) {
                result = col == 1;
            } else {
                result = col == 0;
            }
            return result;
        }

        /**
         * Gets the childAllComboBox attribute of the LinkScreen.LinkDefinitionTableModel object
         * @return The childAllComboBox value
         */
        public JComboBox getChildAllComboBox() {
            return childAllComboBox;
        }

        /**
         * Gets the parentAllComboBox attribute of the LinkScreen.LinkDefinitionTableModel object
         * @return The parentAllComboBox value
         */
        public JComboBox getParentAllComboBox() {
            return parentAllComboBox;
        }

        /**
         * Builds up the parent combo box
         */
        private void buildParentComboBox() {
            ColumnSpecDataCollection cols = null;
            parentAllComboBox.removeAllItems();
            int numFields = parentTableSpec.getColumnSpecs().size();
            cols = parentTableSpec.getColumnSpecs();
            for (int i = 0; i < numFields; i++) {
                parentAllComboBox.addItem(cols.getCol(i));
            }
        }

        /**
         * Builds up the child combo box
         */
        private void buildChildComboBox() {
            ColumnSpecDataCollection cols = null;
            childAllComboBox.removeAllItems();
            int numFields = childTableSpec.getColumnSpecs().size();
            cols = childTableSpec.getColumnSpecs();
            for (int i = 0; i < numFields; i++) {
                childAllComboBox.addItem(cols.getCol(i));
            }
        }

        /**
         * Does the given fk col point the given pk?
         * @param pointer The FK
         * @param target The PK
         * @return boolean true if points to PK
         */
        private boolean pointsTo(SqlColumn pointer, SqlColumn target) {
            return pointsTo(pointer, target.toString());
        }

        /**
         * Does the given fk col point the given pk?
         * @param pointer The FK
         * @param targetColName The PK name in text format
         * @return boolean true if points to PK
         */
        private boolean pointsTo(SqlColumn pointer, String targetColName) {
            if (pointer.getImportedKey() == null)
                return false;
            return pointer.getImportedKey().getPKCol().toString().equals(targetColName);
        }

        /**
         * attempts to looks up the matches for combo boxes from the database...
         * @return true if found perfect match that should stop the search for something better
         */
        private boolean guessTheLinkMatchesFromDB() {
            SqlSchema sch = linkScreen.sqlMapperDataWrapper.getActiveSchema();
            SqlTable parentTable = sch.getTable(linkScreen.parentSpec.getTableName());
            SqlTable childTable = sch.getTable(linkScreen.childSpec.getTableName());
            if (isReversLink) {
                // where REVERSE in the sense the child (FK) carrys the bag
                Vector fks = childTable.getForeinKeyColsTo(parentTable);
                if (fks == null)
                    return false;
                // perfect match only if every row found a pointing fk
                int count = 0;
                for (int r = 0; r < getRowCount(); r++) {
                    // Column 0 holds the parent's key field names here. The child foreign key
                    // column that points to each one is written into column 1 of the same row.
                    String pkColName = getValueAt(r, 0).toString();
                    for (int i = 0; i < fks.size(); i++) {
                        SqlColumn c = (SqlColumn)fks.get(i);
                        if (pointsTo(c, pkColName)) {
                            setValueAt(childTableSpec.getColumnSpecs().get(c.toString()), r, 1);
                            count++;
                            break;
                        }
                    }
                }
                // The match is perfect only when every key row got a foreign key column. A key
                // with no fields gives zero rows, and zero matches equal zero rows, so that also
                // counts as perfect.
                if (count == getRowCount())
                    return true;
            } else {
                // where NOT REVERSE in the sense the parent (FK) carrys the bag
                Vector fks = parentTable.getForeinKeyColsTo(childTable);
                if (fks == null)
                    return false;
                // perfect match only if every row found a pointing fk
                int count = 0;
                for (int r = 0; r < getRowCount(); r++) {
                    // Mirror of the reverse case: column 1 holds the child's key field names, and
                    // the parent column that points to each is written into column 0.
                    String pkColName = getValueAt(r, 1).toString();
                    for (int i = 0; i < fks.size(); i++) {
                        SqlColumn c = (SqlColumn)fks.get(i);
                        if (pointsTo(c, pkColName)) {
                            setValueAt(parentTableSpec.getColumnSpecs().get(c.toString()), r, 0);
                            count++;
                            break;
                        }
                    }
                }
                if (count == getRowCount())
                    return true;
            }
            return false;
        }

        /**
         * Attempts to look up the matches for combo boxes
         */
        private void guessTheLinkMatches() {
            boolean foundPerfectMatch = guessTheLinkMatchesFromDB();
            if (foundPerfectMatch)
                return;
            // Just pick the id that looks like it goes with the referenced table's name.
            if (!isReversLink) {
                Debug.trace("Attempting to discover foreign key field");
                // Tries the full referenced table name first, then only its first three letters
                // when the name is longer than three. Example: table "Customer" matches
                // "CustomerId" on the first try and "CustId" on the second.
                int selection = findMatch(childTableSpec.getTableName(), childTableSpec.getTableName().length(), parentTableSpec.getColumnSpecs());
                if (selection == -1 && linkScreen.childSpec.getTableName().length() > 3)
                    selection = findMatch(linkScreen.childSpec.getTableName(), 3, linkScreen.parentSpec.getColumnSpecs());
                if (selection != -1) {
                    setValueAt(parentTableSpec.getColumnSpecs().getCol(selection), 0, 0);
                    Debug.trace("Possible foreign key field found");
                }
            } else {
                Debug.trace("Attempting to discover foreign key field");
                int selection = findMatch(linkScreen.parentSpec.getTableName(), linkScreen.parentSpec.getTableName().length(), linkScreen.childSpec.getColumnSpecs());
                if (selection == -1 && linkScreen.parentSpec.getTableName().length() > 3)
                    selection = findMatch(linkScreen.parentSpec.getTableName(), 3, linkScreen.childSpec.getColumnSpecs());
                if (selection != -1) {
                    setValueAt(childTableSpec.getColumnSpecs().getCol(selection), 0, 1);
                    Debug.trace("Possible foreign key field found");
                }
            }
        }

        /**
         * Finds the best match between a table name and field name.
         * @param tableName The table name
         * @param len The length of the table to use
         * @param columnSpecs The fileds to match
         * @return The selection, or -1 if none found
         */
        private int findMatch(String tableName, int len, ColumnSpecDataCollection columnSpecs) {
            RE regexp = null;
            try {
                StringBuffer sb = new StringBuffer();
                // Each letter becomes a two-case character class, so the match ignores case.
                // Example: "Ord" with len 3 gives "[Oo][Rr][Dd].*[Ii][Dd]". len must not exceed
                // the name's length.
                for (int i = 0; i < len; i++) {
                    String letter = tableName.substring(i, i + 1);
                    sb.append("[" + letter.toUpperCase() + letter.toLowerCase() + "]");
                }
                sb.append(".*[Ii][Dd]");
                Debug.trace("Computed regular expression: " + sb.toString());
                regexp = new RE(sb.toString());
            } catch (Exception e) {
                Debug.assert_(false);
                return -1;
            }
            // Columns are tried in collection order, so the earliest matching column wins.
            for (int i = 0; i < columnSpecs.size(); i++) {
                if (regexp.match(columnSpecs.getCol(i).toString())) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Refreshes the table model data accoriding to the current model setup.  This
         * can produce dramitically different looking tables depending on the
         * linkType.
         * @param isReverseLinkDir The draw from the child if true, from the parent if not.
         */
        public void refreshTableModel(boolean isReverseLinkDir) {
            isReversLink = isReverseLinkDir;
            if (isReverseLinkDir) {
                setParentFieldsToPK();
            } else {
                setParentFieldsToAll();
            }
        }

        /**
         * Initalize the model to set for a parent that is pointed to by the child or
         * use the parents primary key.
         */
        private void setParentFieldsToPK() {
            getDataVector().removeAllElements();
            // After setDataVector the model keeps tableData as its own row vector, so rows
            // appended below show up in the model. Clearing it first drops the rows built for the
            // previous direction.
            setDataVector(tableData, colHdrs);
            // Reverse link: one row per parent key field, with the child's first column as a
            // placeholder until a guess or the user replaces it.
            for (int i = 0; i < parentTableSpec.getKeySpec().getKeyFields().length; i++) {
                Vector newRow = new Vector(2);
                newRow.add(parentTableSpec.getKeySpec().getKeyFields()[i].field);
                newRow.add(childTableSpec.getColumnSpecs().getCol(0));
                tableData.add(newRow);
            }
            guessTheLinkMatches();
        }

        /**
         * Initalize the model to set for a parent that points to the child,
         * one row per field of the child's primary key.
         */
        private void setParentFieldsToAll() {
            // Same clearing as setParentFieldsToPK, so rows of the previous direction never mix
            // with the rows built here.
            getDataVector().removeAllElements();
            setDataVector(tableData, colHdrs);
            // Forward link: one row per child key field, with the parent's first column as a
            // placeholder.
            int numRows = childTableSpec.getKeySpec().getKeyFields().length;
            for (int i = 0; i < numRows; i++) {
                Vector newRow = new Vector(2);
                newRow.add(parentTableSpec.getColumnSpecs().getCol(0));
                newRow.add(childTableSpec.getKeySpec().getKeyFields()[i].field);
                tableData.add(newRow);
            }
            guessTheLinkMatches();
        }

        /**
         * Returns the child fields the user selected
         * @return the array of selected field
         */
        public ColumnSpec[] getSelectedChildLinkFields() {
            ColumnSpec[] result = null;
            // Uses the screen's flag, which refreshLink keeps equal to this model's own. The
            // result length equals the parent key size, which is the row count built by
            // setParentFieldsToPK.
            if (linkScreen.isReverseLink) {
                result = new ColumnSpec[parentTableSpec.getKeySpec().getKeyFields().length];
                Vector modelRows = getDataVector();
                for (int i = 0; i < result.length; i++) {
                    Vector thisRow = (Vector)modelRows.get(i);
                    result[i] = (ColumnSpec)thisRow.get(1);
                }
            } else {
                Debug.assert_(false);
            }
            Debug.assert_(result != null);
            return result;
        }

        /**
         * Returns the parent fields the user selected
         * @return the array of selected field
         */
        public ColumnSpec[] getSelectedParentLinkFields() {
            ColumnSpec[] result = null;
            // The result length equals the child key size, which is the row count built by
            // setParentFieldsToAll.
            if (!linkScreen.isReverseLink) {
                result = new ColumnSpec[childTableSpec.getKeySpec().getKeyFields().length];
                Vector modelRows = getDataVector();
                for (int i = 0; i < result.length; i++) {
                    Vector thisRow = (Vector)modelRows.get(i);
                    result[i] = (ColumnSpec)thisRow.get(0);
                }
            } else {
                Debug.assert_(false);
            }
            Debug.assert_(result != null);
            return result;
        }
    }
}
