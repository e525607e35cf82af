/*
 * Forwards each state change of the operation tabs to the panel's operationTabbedPane_stateChanged
 * handler.
 */
package com.zallevia.sqlmapper;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TestingControlPanel_operationTabbedPane_changeAdapter implements ChangeListener {
	TestingControlPanel adaptee;

	TestingControlPanel_operationTabbedPane_changeAdapter(TestingControlPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void stateChanged(ChangeEvent e) {
		adaptee.operationTabbedPane_stateChanged(e);
	}
}
