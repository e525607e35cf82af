/*
 * Presents a modal dialog that explains a test read operation, collects an optional where clause
 * and reports whether OK was pressed. One dialog is created lazily and kept in a static field.
 * Each execute resets its result, sizes and positions it, fills the text area, then blocks on
 * setVisible until a button hides it. The OK and Cancel buttons reach okButton_actionPerformed and
 * cancelButton_actionPerformed through separate adapter listener classes, which set the result
 * before hiding the dialog. getWhereClause reads the text area of that shared instance after
 * execute returns.
 */
package com.zallevia.sqlmapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

public class TestMappingDlg extends JDialog {
    JPanel mainContainerPanel = new JPanel();
    JPanel bottomToolBarPanel = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel middleWhereClausePanel = new JPanel();
    JTextPane topMsgTextPane = new JTextPane();
    JTextArea whereClauseTextArea = new JTextArea();
    JLabel queryExtLbl = new JLabel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    private boolean modalResult = false;

    public static String getWhereClause() {
        String result = "";
        if (instance != null) {
            result = instance.whereClauseTextArea.getText();
        }
        return result;
    }

    /**
     * Shared across calls, so the frame and modality from the first execute stay for later ones,
     * and the typed text remains until the next execute overwrites it.
     */
    private static TestMappingDlg instance = null;
    JPanel buttonHolderPanel = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    BorderLayout borderLayout2 = new BorderLayout();

    public static boolean execute(Frame frame, String whereClause) {
        if (instance == null) {
            instance = new TestMappingDlg(frame, "SQL Mapping Test Data Read Operation", true);
        }

        // Reset before showing so that an earlier OK does not carry into this call when the window
        // is closed with its title-bar control instead of a button.
        instance.modalResult = false;

        // Setting the size here replaces the size that pack chose in the constructor, and it does
        // so on every show.
        instance.setSize(400, 300);
        instance.setLocationRelativeTo(frame);

        if (whereClause == null)
            whereClause = "";
        instance.whereClauseTextArea.setText(whereClause);

        // Modal, so this returns only after a button handler or the window close hides the dialog.
        instance.setVisible(true);

        return instance.modalResult;
    }

    private TestMappingDlg(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        // Layout failures are printed and swallowed, which leaves a partly built dialog instead of
        // an exception from construction.
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private TestMappingDlg() {
        this(null, "", false);
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(gridBagLayout1);
        mainContainerPanel.setLayout(borderLayout1);
        bottomToolBarPanel.setLayout(borderLayout2);
        topMsgTextPane.setEditable(false);
        topMsgTextPane.setText("This test will perform a read operation using the SQL mapping you have defined. Please enter a \"where clause\" if you want to limit the range of records in the query, or leave it blank to include all records.");
        middleWhereClausePanel.setLayout(gridBagLayout3);
        queryExtLbl.setText("Where clause:");
        whereClauseTextArea.setText("");
        mainContainerPanel.setDebugGraphicsOptions(0);
        mainContainerPanel.setDoubleBuffered(true);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new com.zallevia.sqlmapper.TestMappingDlg_cancelButton_actionAdapter(this));
        okButton.setActionCommand("OK");
        okButton.setText("OK");
        okButton.addActionListener(new com.zallevia.sqlmapper.TestMappingDlg_okButton_actionAdapter(this));
        buttonHolderPanel.setMaximumSize(new Dimension(32767, 32767));
        buttonHolderPanel.setLayout(gridBagLayout2);
        getContentPane().add(mainContainerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 4, 3));
        mainContainerPanel.add(bottomToolBarPanel, BorderLayout.SOUTH);
        mainContainerPanel.add(middleWhereClausePanel, BorderLayout.CENTER);
        // Row 1 sits below the label in row 0, and the ipad values add 370 by 118 pixels to the
        // text area's minimum size.
        middleWhereClausePanel.add(whereClauseTextArea, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 11, 12, 20), 370, 118));
        middleWhereClausePanel.add(queryExtLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(18, 11, 0, 142), 49, 0));
        mainContainerPanel.add(topMsgTextPane, BorderLayout.NORTH);
        bottomToolBarPanel.add(buttonHolderPanel, BorderLayout.CENTER);
        buttonHolderPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 26, 7, 38), 0, 0));
        // OK takes column 0 and Cancel takes column 1, so OK appears to the left of Cancel.
        buttonHolderPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 41, 7, 0), 22, 0));
    }

    void okButton_actionPerformed(ActionEvent e) {
        modalResult = true;
        setVisible(false);
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        modalResult = false;
        setVisible(false);
    }
}
