/*
 * Forwards OK-button clicks to MultiLineMessageDialog.okButton_actionPerformed, which records a
 * true result and hides the dialog.
 */
package com.zallevia.sqlmapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MultiLineMessageDialog_okButton_actionAdapter implements ActionListener {
  MultiLineMessageDialog adaptee;

  MultiLineMessageDialog_okButton_actionAdapter(MultiLineMessageDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
