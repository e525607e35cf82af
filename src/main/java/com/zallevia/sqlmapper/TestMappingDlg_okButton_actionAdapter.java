/*
 * Forwards action events from the dialog's OK button to its OK handler, which sets the result to
 * true and hides the dialog.
 */
package com.zallevia.sqlmapper;

import java.awt.event.ActionEvent;

class TestMappingDlg_okButton_actionAdapter implements java.awt.event.ActionListener {
    TestMappingDlg adaptee;

    TestMappingDlg_okButton_actionAdapter(TestMappingDlg adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.okButton_actionPerformed(e);
    }
}
