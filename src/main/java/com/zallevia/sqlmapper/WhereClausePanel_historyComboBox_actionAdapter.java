/*
 * Forwards each history combo box action to the panel's historyComboBox_actionPerformed handler.
 */
package com.zallevia.sqlmapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WhereClausePanel_historyComboBox_actionAdapter implements ActionListener {
	WhereClausePanel adaptee;

	WhereClausePanel_historyComboBox_actionAdapter(WhereClausePanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.historyComboBox_actionPerformed(e);
	}
}
