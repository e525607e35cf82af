/*
 * Forwards clicks on the hidden Clear button to the panel's clearButton_actionPerformed handler.
 */
package com.zallevia.sqlmapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WhereClausePanel_clearButton_actionAdapter implements ActionListener {
	WhereClausePanel adaptee;

	WhereClausePanel_clearButton_actionAdapter(WhereClausePanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.clearButton_actionPerformed(e);
	}
}
