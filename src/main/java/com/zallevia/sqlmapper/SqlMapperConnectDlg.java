/*
 * A dialog that listens for action events but takes no action on any of them.
 */
package com.zallevia.sqlmapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class SqlMapperConnectDlg extends JDialog implements ActionListener {
  public void actionPerformed(ActionEvent evt) {}
}
