/*
 * Forwards action events from the dialog's Cancel button to its cancel handler, which clears the
 * result and hides the dialog.
 */
package com.zallevia.sqlmapper;

import java.awt.event.ActionEvent;

class TestMappingDlg_cancelButton_actionAdapter implements java.awt.event.ActionListener {
    TestMappingDlg adaptee;

    TestMappingDlg_cancelButton_actionAdapter(TestMappingDlg adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.cancelButton_actionPerformed(e);
    }
}
