/*
 * Shows a table's key in a read-only way: a list of the key columns and an uneditable text field
 * with the key generator class name. Everything is read once from the table spec in the
 * constructor. The spec must have a key spec with a key generator spec, or the constructor fails
 * on those calls.
 */
package com.zallevia.sqlmapper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

public class KeyInfoPanel extends javax.swing.JPanel implements ActionListener {

	private TableSpec tableSpec;
	private Box vbox;
	
	public KeyInfoPanel(TableSpec tableSpec) {
		super();

		this.tableSpec = tableSpec;
		
		vbox = Box.createVerticalBox();

		vbox.add(Box.createVerticalStrut(20));
		
		Box box1 = Box.createHorizontalBox();
		box1.add(new JLabel("Key Fields"));
		box1.add(Box.createHorizontalStrut(40));
		
		// Built once from the key column array; the default renderer shows each ColumnSpec through
		// its toString.
		JList fieldList = new JList(tableSpec.getKeySpec().getKeyFields());

		fieldList.setSize(50, 50);
		box1.add(fieldList);
		box1.add(Box.createHorizontalGlue());

		vbox.add(box1);
		
		vbox.add(Box.createVerticalStrut(20));

		Box box2 = Box.createHorizontalBox();
		box2.add(new JLabel("Key Generator"));
		box2.add(Box.createHorizontalStrut(15));
		JTextField implField = new JTextField(tableSpec.getKeySpec().getKeygenSpec().getImplClass()); 
		// Not editable, so the generator can only be viewed here.
		implField.setEditable(false);
		box2.add(implField);
		box2.add(Box.createHorizontalGlue());
		vbox.add(box2);
		
		add(vbox, BorderLayout.CENTER);
		
	}
	
	/**
	 * The handler does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
	}

	JButton addButton = null;
	JButton removeButton = null;
	JList columnList = null;
	JList keyList = null;
	DefaultListModel columnListModel = null;
	DefaultListModel keyListModel = null;
}
