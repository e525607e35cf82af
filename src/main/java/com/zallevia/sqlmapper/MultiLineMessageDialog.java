/*
 * Modal message box that shows text in a read-only, scrollable text pane with a single OK button.
 * execute creates one shared dialog on the first call; later calls give it a new title and replace
 * its text. It blocks in setVisible until the dialog is hidden, then returns modalResult, which
 * okButton_actionPerformed sets to true.
 */
package com.zallevia.sqlmapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;

public class MultiLineMessageDialog extends JDialog {
  JPanel mainContentPanel = new JPanel();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JButton okButton = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  JTextPane msgTextPane = new JTextPane();
  Border border1;
  BorderLayout borderLayout2 = new BorderLayout();
  
  private boolean modalResult = false;
  /**
   * Shared by every call; its owner frame is the one passed on the first call.
   */
  private static MultiLineMessageDialog instance = null;
  public static boolean execute(Frame frame, String title, String message) {
    if(instance == null) {
      instance = new MultiLineMessageDialog(frame, title, message, true);
    }
    else {
      instance.setTitle(title);
      instance.msgTextPane.setText(message);
    }
    // Reset so that closing the window without OK reports false.
    instance.modalResult = false;
    // Centred again on each call over the frame passed to that call.
    instance.setLocationRelativeTo(frame);
    instance.setVisible(true);
    // True only when OK was pressed in this call.
    return instance.modalResult;
  }
  
  JScrollPane jScrollPane1 = new JScrollPane();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  
  private MultiLineMessageDialog(Frame frame, String title, String message, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
      // pack ran while the pane still held the "User Message" placeholder, so the dialog size
      // comes from that and the padding; a longer message set here scrolls.
      msgTextPane.setText(message);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  private MultiLineMessageDialog() {
    this(null,"","",false);
  }
  private void jbInit() throws Exception {
    border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    mainContentPanel.setLayout(borderLayout2);
    jPanel1.setLayout(borderLayout1);
    jPanel2.setLayout(gridBagLayout1);
    okButton.setText("OK");
    // The adapter forwards clicks to okButton_actionPerformed.
    okButton.addActionListener(new MultiLineMessageDialog_okButton_actionAdapter(this));
    msgTextPane.setEditable(false);
    msgTextPane.setText("User Message");
    jPanel3.setLayout(gridBagLayout2);
    jPanel3.setBorder(border1);
    getContentPane().add(mainContentPanel);
    mainContentPanel.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(okButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                       ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                       new Insets(2, 16, 1, 16), 24, 0));
    mainContentPanel.add(jPanel3, BorderLayout.CENTER);
    // Weights of 1.0 with BOTH let the scroll pane fill jPanel3; ipadx 311 and ipady 62 enlarge
    // its size beyond the size of its content.
    jPanel3.add(jScrollPane1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                       new Insets(5, 2, 8, 4), 311, 62));
    jScrollPane1.getViewport().add(msgTextPane, null);
  }
  /**
   * Hiding the dialog lets the blocked setVisible call in execute return.
   */
  void okButton_actionPerformed(ActionEvent e) {
    modalResult = true;
    setVisible(false);
  }

}
