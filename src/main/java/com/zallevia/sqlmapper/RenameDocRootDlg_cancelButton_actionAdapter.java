/*
 * Forwards the Cancel button's action events to the dialog's cancel handler, which records CANCEL
 * and hides the dialog.
 */
package com.zallevia.sqlmapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RenameDocRootDlg_cancelButton_actionAdapter implements ActionListener{
	RenameDocRootDlg adaptee;

	RenameDocRootDlg_cancelButton_actionAdapter(RenameDocRootDlg adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.cancelButton_actionPerformed(e);
	}
}
