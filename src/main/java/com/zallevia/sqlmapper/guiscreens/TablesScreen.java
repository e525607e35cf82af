/*
 * Presents a wizard page that lists the schema tables not yet in the mapping and records the one
 * the user picks. The constructors build the Swing layout, then may fill the list and change the
 * instruction text, depending on whether the new table becomes the root or a child of the active
 * table. Each time the page is shown, onShowPage rebuilds the list from the data wrapper, so
 * tables added since the last visit drop out. When the wizard calls commit, the current selection
 * is checked and stored, and getSelectedTableSpec returns null until a commit succeeds.
 */
package com.zallevia.sqlmapper.guiscreens;

import com.zallevia.sqlmapper.ActionJList;
import com.zallevia.sqlmapper.SqlMapperDataWrapper;
import com.zallevia.sqlmapper.TableSpec;
import com.zallevia.sqlmapper.TableSpecDataCollection;
import com.zallevia.sqlmapper.wiz.WizScreen;
import com.zallevia.sqlmapper.wiz.WizardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Class TablesScreen
 * provides UI for user to select tables from database schema
 *
 */
public class TablesScreen extends JPanel implements WizScreen {

    private String parentTitle = "";
    public static final String PAGE_NAME = "tablesScreen";
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    ActionJList tableJList = new ActionJList();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    JTextPane msgTextPane = new JTextPane();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    Border border1;
    TitledBorder titledBorder1;
    Border border2;
    Border border3;
    TitledBorder titledBorder2;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    String topMessage = "";
    
    /**
     * Set only by a successful commit, so it is null before that.
     */
    private TableSpec selectedTableSpec; //the table which the user selected
    /**
     * Supplies both the full schema table list and the mapping-membership check, so it must be
     * non-null before onShowPage or the populating constructor runs, because both read from it.
     */
    private SqlMapperDataWrapper dataWrapper;
    
    public TablesScreen(String parentTitle, SqlMapperDataWrapper dataWrapper)
    {
        this.parentTitle = parentTitle;
        this.dataWrapper = dataWrapper;
        this.setSize( 420, 314 );
        // If jbInit throws, the exception is printed and swallowed, and construction goes on with
        // whatever layout was built.
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // This root-table wording is the default, and the four-argument constructor may overwrite
        // it after this constructor returns.
        topMessage = "Please select a table to add to the mapping. Since this " +
            "is the first table being added, it will be the root table in the relation you are mapping. ";
        
        // jbInit filled the pane while topMessage was still empty, so the text has to be set again
        // here.
        msgTextPane.setText( topMessage );
    }
    public TablesScreen(String parentTitle, SqlMapperDataWrapper dataWrapper,  boolean populate,
        boolean useAddMsg )
    {
        this( parentTitle, dataWrapper);
        // Fills the list at once, and onShowPage rebuilds it again when the page is displayed.
        if( populate )
        {            
            buildTableJList( dataWrapper.getAllTableSpecsInSchema() );
        }
        if( useAddMsg )
        {
            topMessage = "Please select a table to add to the mapping. This " +
                "table will be a child table to the last table added or to the table which is currently selected.";
            // When a table is active, the generic child-table wording is replaced by one that
            // names it, for example "...as a child to the table, ORDERS" when the active table is
            // ORDERS.
            if( dataWrapper.getActiveTableSpecCopy() != null )
                topMessage = "Please select a table to add as a child to the table, " +
                    dataWrapper.getActiveTableSpecCopy().getTableName();
            msgTextPane.setText( topMessage );
        }
    }
    private void jbInit() throws Exception {
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder1 = new TitledBorder(border1,"Tables in database schema",0,0,new Font("Dialog", 0, 12),Color.black);
        // The screen's outer border nests a raised etched edge, 5 pixels of empty padding and the
        // etched border1, applied to this panel further down.
        border2 = BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(137, 137, 137)),BorderFactory.createEmptyBorder(5,5,5,5)),border1);
        border3 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder2 = new TitledBorder(border3,"Tables");
        this.setLayout(borderLayout3);
        // Single selection means commit's getSelectedValue yields exactly the one table chosen.
        tableJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jPanel2.setLayout(borderLayout1);
        jPanel2.setBorder(titledBorder2);
        jPanel2.setMaximumSize(new Dimension(300, 150));
        jScrollPane1.setMaximumSize(new Dimension(300, 150));
        jScrollPane1.setMinimumSize(new Dimension(250, 100));
        jScrollPane1.setPreferredSize(new Dimension(250, 100));
        jPanel1.setMaximumSize(new Dimension(300, 150));
        jPanel1.setMinimumSize(new Dimension(250, 40));
        jPanel1.setPreferredSize(new Dimension(150, 100));
        jPanel1.setLayout(borderLayout2);
        msgTextPane.setText(topMessage);
        msgTextPane.setEditable(false);
        jPanel3.setLayout(gridBagLayout1);
        jPanel3.setBorder(null);
        this.setBorder(border2);
        this.add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(msgTextPane, BorderLayout.NORTH);
        this.add(jPanel3, BorderLayout.CENTER);
        // jPanel2 fills jPanel3 in both directions with weight 1, inset 64 left, 77 right and 8
        // below, with internal padding of -12 wide and +46 tall.
        jPanel3.add(jPanel2,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 64, 8, 77), -12, 46));
        jPanel2.add(jScrollPane1, BorderLayout.CENTER);
        // Adding the list to the viewport makes it the scrolled view of jScrollPane1.
        jScrollPane1.getViewport().add(tableJList, null);
    }
    
    
    // lists only the schema tables that are not yet part of the mapping
    private void buildTableJList( TableSpecDataCollection allTables )
    {
        // A fresh model replaces the old one on every call, which also clears any earlier
        // selection. For example, with schema tables A, B and C, where A is already mapped, the
        // list shows B and C.
        DefaultListModel dlm = new DefaultListModel();
        for( int i = 0; i < allTables.size(); i++ )
        {
            // Membership is tested by table name, so a schema table whose name is already mapped
            // is left out.
            if( !dataWrapper.isTableInMapping( allTables.getTableSpec(i).getTableName() ) )
                dlm.addElement( allTables.get(i) );
        }
        tableJList.setModel( dlm );
    }
    
    public String getParentTitle() {
        return parentTitle;
    }
    
    public TableSpec getSelectedTableSpec() {
        return selectedTableSpec;
    }
    
    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }
    
    public void setDataWrapper( SqlMapperDataWrapper dataWrapper )
    {
        this.dataWrapper = dataWrapper;
    }
    
    /**
     * Method getPanel
     *
     * Interface level that returns this screen's panel to WizardDialog
     */
    public JPanel getPanel() {     
        return this;
    }
    
    /**
     * Method commit
     *
     * Called by the WizardDialog to tell this screen to validate and commit data that was collected
     * Throws an Exception if there is any validation problem
     */
    public void commit() throws Exception {
        // With nothing selected, the user is told and the thrown exception reports the validation
        // failure, and selectedTableSpec keeps its earlier value.
        if( tableJList.isSelectionEmpty() )
        {
            JOptionPane.showMessageDialog( this, "Please select a Table" );
            throw new Exception( "No table selected" );
        }
        // The cast relies on buildTableJList having filled the model with TableSpec objects.
        selectedTableSpec = (TableSpec) tableJList.getSelectedValue();
    }
    
    public void onShowPage()
    {
        // Shows a wait cursor while the schema list is read and rebuilt, and the finally block
        // puts back the previous cursor even when the data wrapper throws.
        Cursor oldcur = this.getCursor();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.validate();
        try
        {
            buildTableJList( dataWrapper.getAllTableSpecsInSchema() );
        }
        finally
        {
            setCursor(oldcur);
        }
    }
    /**
     * Nothing is set up here, because the data wrapper comes from the constructor or
     * setDataWrapper.
     */
    public void onPageCreate( WizardDialog dlg )
    {
        
    }
    
    public String getPageName()
    {
        return PAGE_NAME;
    }
}
