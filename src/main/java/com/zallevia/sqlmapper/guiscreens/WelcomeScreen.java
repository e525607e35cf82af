/*
 * Shows the first wizard page, where the user chooses between creating a new mapping and opening
 * an existing one. The two radio buttons share a ButtonGroup, so only one can be selected, and
 * create starts selected. onPageCreate keeps the owning dialog, which must be a NewMappingDialog.
 * When open is chosen, commit uses that dialog to close the whole wizard with OK. When create is
 * chosen, commit returns without doing anything.
 */
package com.zallevia.sqlmapper.guiscreens;

import com.zallevia.sqlmapper.wiz.WizScreen;
import com.zallevia.sqlmapper.wiz.WizardDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Class WelcomeScreen displays the initial screen of wizard
 */
public class WelcomeScreen extends JPanel implements WizScreen {

    public static final String PAGE_NAME = "welcome";
    JRadioButton createRadioButton = new JRadioButton();
    JRadioButton openRadioButton = new JRadioButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    private String parentTitle = "";
    /**
     * Stays null until onPageCreate runs, and commit dereferences it whenever open is selected, so
     * onPageCreate must come first.
     */
    private NewMappingDialog parentDlg = null;
    public WelcomeScreen( String parentTitle )
    {
        // If jbInit throws, the exception is printed and parentTitle keeps its empty default,
        // because the assignment is skipped.
        try {
            jbInit();
            this.parentTitle = parentTitle;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        createRadioButton.setText("Create a new mapping");
        createRadioButton.setActionCommand("Create");
        createRadioButton.setSelected(true);
        openRadioButton.setText("Open an existing mapping");
        openRadioButton.setActionCommand("Open");
        ButtonGroup bg = new ButtonGroup();
        jLabel1.setText("Welcome to SQLMapper.");
        jLabel2.setText("You may create a new mapping, or open an");
        jLabel3.setText("existing mapping.");
        // Grouping makes the two buttons mutually exclusive, so selecting open clears create, and
        // that is the state commit tests.
        bg.add( createRadioButton );
        bg.add( openRadioButton );
        // One column: the labels sit in rows 0 to 2 with a 5-pixel left inset, and the buttons sit
        // in rows 3 and 4 with a 10-pixel inset, so they appear indented under the text.
        this.add(createRadioButton,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 3, 5));
        this.add(openRadioButton,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 3, 3));
        this.add(jLabel2,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 3, 5));
        this.add(jLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 3, 5));
        this.add(jLabel3,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 3, 5));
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
        //directly close the wizard with parent dlg 
        if( !createRadioButton.isSelected() )
            parentDlg.forceCloseWizard( WizardDialog.OK );
    }
    
    public String getParentTitle() {
        return parentTitle;
    }
    
    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }
    
    public void doNext() throws Exception
    {
    }
    public void onShowPage() 
    {
        
    }
    public void onPageCreate( WizardDialog dlg ) 
    {
        // The cast throws ClassCastException if the page is hosted by any WizardDialog that is not
        // a NewMappingDialog.
        parentDlg = (NewMappingDialog) dlg;
    }
    
    public String getPageName()
    {
        return PAGE_NAME;
    }
}
