/*
 * Forwards the OK button's action events to the dialog's OK handler, which records OK and hides
 * the dialog.
 */
package com.zallevia.sqlmapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RenameDocRootDlg_okButton_actionAdapter implements ActionListener{
	RenameDocRootDlg adaptee;

	RenameDocRootDlg_okButton_actionAdapter(RenameDocRootDlg adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.okButton_actionPerformed(e);
	}
}
