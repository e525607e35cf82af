/*
 * Modal dialog that wraps a caller-supplied panel with Login and Cancel buttons and reports which
 * button closed it. execute builds a new dialog and swaps the caller's panel into the centre in
 * place of the placeholder screenPanel. It then blocks in setVisible until a button hides the
 * dialog, disposes it and returns modalResult. The static _instance keeps the last dialog
 * reachable through getInstance after execute returns.
 */
package com.zallevia.sqlmapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class LoginDialog extends JDialog {
  
  JPanel mainPanel = new JPanel();
  
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JButton loginButton = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton cancelButton = new JButton();
  JPanel screenPanel = new JPanel();

  public static boolean execute(Frame frame, String title, JPanel mainPanel) {
    boolean modalResult = false;
    
    // A new dialog on each call, so modalResult starts false; closing it with the window's close
    // box hides it and leaves false.
    _instance = new LoginDialog(frame, title, true);
    _instance.setMainPanel(mainPanel);
    // Blocks here because the dialog is modal, until a button handler calls setVisible(false).
    _instance.setVisible(true);
    _instance.dispose();
    // Read after dispose; the field still holds the value set by the button handler.
    modalResult = _instance.getModalResult();
    return modalResult;
  }
  
  private static LoginDialog _instance;
  public static LoginDialog getInstance() {return _instance;}
  
  private LoginDialog(Frame frame, String title, boolean modal) {
    
    super(frame, title, modal);
    
    try {
      jbInit();
      pack();
      // Fixes the size at 420x360, overriding the packed size; jbInit also makes the dialog
      // non-resizable.
      this.setSize(420,360);
      setLocationRelativeTo(frame);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    
  }
  void jbInit() throws Exception {
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            cancelButton_actionPerformed(e);
          }
          });
    loginButton.setText("Login");
    loginButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            loginButton_actionPerformed(e);
          }
      });
    jPanel1.setLayout(gridBagLayout1);
    mainPanel.setLayout(borderLayout1);
    this.setResizable(false);
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    
    
    getContentPane().add(mainPanel, BorderLayout.CENTER);
    mainPanel.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(loginButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                       ,GridBagConstraints.EAST, GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
    // GridBag columns 0 and 2 put Cancel to the right of Login, with a 10-pixel gap from its left
    // inset.
    jPanel1.add(cancelButton,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                       ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 10, 0, 0), 0, 0));
    mainPanel.add(screenPanel, BorderLayout.CENTER);
  }
  
  private boolean modalResult = false;
  public boolean getModalResult() {return modalResult;}
  
  void loginButton_actionPerformed(ActionEvent e) {
    modalResult = true;
    setVisible(false);
  }
  
  void cancelButton_actionPerformed(ActionEvent e) {
    modalResult = false;
    setVisible(false);
  }
  
  
  private void setMainPanel(JPanel p) {
    // Forces a 400x300 preferred size on the caller's panel, whatever its own preference.
    p.setPreferredSize(new Dimension(400,300));
    
    // Removing and re-adding at CENTER replaces the placeholder, and the field then points at the
    // caller's panel.
    mainPanel.remove(screenPanel);
    screenPanel = p;
    mainPanel.add(screenPanel, BorderLayout.CENTER);
  }
  
}
