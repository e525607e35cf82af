/*
 * Shows a modal dialog that asks for a test where clause in a text area with a single OK button.
 * The static execute method creates a fresh dialog, fills in the text, and blocks on setVisible
 * until the dialog is hidden. It keeps that instance in a static field so getWhereClause can read
 * the text afterwards. Pressing OK sets the modal result to OK and hides the dialog.
 */
package com.zallevia.sqlmapper;

import com.renvinia.gui.GUIUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TestCriteriaDlg extends JDialog implements ActionListener {

	private JTextArea whereClause;
	private JButton okButton;
	
    public static TestCriteriaDlg _instance;
    
    /**
     * Starts at 0, which is neither OK nor CANCEL, so a dialog dismissed without pressing OK makes
     * execute return false.
     */
    private int modalResult;
    
    public static final int OK = 1;
    public static final int CANCEL = 2;
    
    public int getModalResult() {
    	return modalResult;
    }
    
    public static boolean execute(java.awt.Frame frame, String whereClause)
    {
		boolean modalResult = false;
		
		_instance = new TestCriteriaDlg(frame);
		_instance.whereClause.setText(whereClause);
		// The dialog is modal, so this call returns only once OK hides it or the window is closed.
		_instance.setVisible(true);
		// Dispose frees the window, but the text area keeps its text, which getWhereClause reads
		// later through _instance.
		_instance.dispose();
		
		modalResult = (_instance.getModalResult() == TestCriteriaDlg.OK);		
		return modalResult;		
    }
    
    /**
     * The where clause in the last dialog shown, or "" before the first execute.
     */
    public static String getWhereClause() {
    	return _instance == null ? "" : _instance.whereClause.getText();
    }
	
	public TestCriteriaDlg(java.awt.Frame frame)	{
		super(frame, "SqlMapper - Test Mapping", true);
		setSize(400,300);
		
		Box vbox = Box.createVerticalBox();
		
		vbox.add(new JLabel("Please enter test criteria (where clause)"));
		vbox.add(Box.createVerticalStrut(15));
		
		whereClause = new JTextArea();
		JScrollPane scp = new JScrollPane(whereClause);
		
		Box hbox = Box.createHorizontalBox();
		hbox.add(Box.createHorizontalStrut(100));
		hbox.add(scp);
		hbox.add(Box.createHorizontalStrut(100));
		
		vbox.add(hbox);
		vbox.add(Box.createVerticalStrut(60));
		
		okButton = new JButton("OK");
		vbox.add(Box.createVerticalStrut(40));
		
		okButton.addActionListener(this);
		vbox.add(okButton);
		
		getContentPane().add(vbox,BorderLayout.CENTER);
		
	}
	
	public void center()		{
		GUIUtil.center(this, getParent());
	}
	
	public void actionPerformed(ActionEvent evt) 	{
		// Only the OK button is handled here; any other source leaves the result unchanged.
		if ( evt.getSource() == okButton ) {
			modalResult = OK;
			setVisible(false);
		}
	}
	
	public void close()		{
		setVisible(false);
		modalResult = CANCEL;
	}

}
