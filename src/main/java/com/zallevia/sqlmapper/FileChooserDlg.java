/*
 * Asks the user for one file path in a modal dialog, either typed into a text field or picked
 * through a file chooser that Browse shows in a second modal dialog. The chooser's approve or
 * cancel event comes back to the same actionPerformed, which records the choice in file and hides
 * the inner dialog so Browse can copy the path into the field. OK checks the typed path and
 * closes. After the modal dialog returns, isCancelled tells whether OK was accepted and
 * getSelectedFile gives the file.
 */
package com.zallevia.sqlmapper;

import com.renvinia.gui.GUIUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class FileChooserDlg extends JDialog implements ActionListener {

	private JTextField filePath = null;
	private JButton browseButton = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	/**
	 * One chooser serves every Browse click, and each click places it in a fresh host dialog.
	 */
	private JFileChooser fileChooser = new JFileChooser();
	/**
	 * Kept in a field so the chooser's event branch can hide the host dialog it is shown in.
	 */
	private JDialog chooserDlg;
	
	private JFrame frame = null;
	
	private File file = null;
	
	/**
	 * Starts true, so closing the window without OK counts as cancel.
	 */
	private boolean cancelled = true;
	/**
	 * When true, OK rejects a path that does not exist; otherwise any non-empty path is accepted.
	 */
	private boolean mustExist = false;
	
	public FileChooserDlg(JFrame frame, String prompt, boolean mustExist) {
		super(frame, prompt, true);
		this.frame = frame;
		this.mustExist = mustExist;
		try {
			setSize(400, 250); 
			Box vbox = Box.createVerticalBox();
			Box hbox1 = Box.createHorizontalBox();

			filePath = new JTextField();
			filePath.setMaximumSize(new java.awt.Dimension(400, 20));
			hbox1.add(filePath);
			hbox1.add(Box.createHorizontalStrut(20));
			browseButton = new JButton("Browse");
			browseButton.addActionListener(this);
			hbox1.add(browseButton);
			vbox.add(hbox1);

			vbox.add(Box.createVerticalStrut(10));
			
			Box hbox2 = Box.createHorizontalBox();
			okButton = new JButton("OK");
			okButton.addActionListener(this);
			hbox2.add(okButton);
			hbox2.add(Box.createHorizontalStrut(20));
			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(this);
			hbox2.add(cancelButton);
			
			vbox.add(hbox2);
			vbox.add(Box.createVerticalStrut(10));
			getContentPane().add(vbox);

			// Setup File Chooser
			fileChooser.addActionListener(this);
			
		} catch (java.lang.Exception ex) {
			ex.printStackTrace();
		}
	}
	
	//Center this dialog on its parent.
	public void center() {
		GUIUtil.center(this, getParent());
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == browseButton) {
			
			chooserDlg = new JDialog(frame, "Select File", true);
		    Container dlgContentPane = chooserDlg.getContentPane(); 
		    dlgContentPane.setLayout(new BorderLayout()); 
			dlgContentPane.add(fileChooser, BorderLayout.CENTER); 
		    
		    chooserDlg.pack(); 
		    chooserDlg.setLocationRelativeTo(this); 
		    // Blocks because the host is modal, until the chooser branch hides it after approve or
		    // cancel.
		    chooserDlg.setVisible(true); 
		    chooserDlg.dispose();

			// File is null after a chooser cancel, so the field keeps its text; closing the host
			// by its window control leaves file as it was.
			if (file != null) {
				filePath.setText(file.getAbsolutePath()); 
			}
			
		} else if (evt.getSource() == okButton) {
			// Only an empty field is rejected here; a path of spaces goes on to the existence
			// check.
			if(filePath.getText().length() == 0) {
				JOptionPane.showMessageDialog(frame, "Please specify file path");
				return;
			}
			
			// The field text wins over any Browse selection, so a path edited after browsing is
			// what OK uses.
			file = new File(filePath.getText());
			if(!file.exists() && mustExist) {
				JOptionPane.showMessageDialog(frame, "File does not exist! Please select a valid file.");
				return;
			}
			cancelled = false;
			close();
			
		} else if (evt.getSource() == cancelButton) {
			// Cancel Filechooser
			cancelled = true;
			close();
		} else if (evt.getSource() == fileChooser) {
			// Handle selection in fileChooser

			String state = evt.getActionCommand();
			// Only an approved selection is taken; cancelling clears it and closes the host.
			file = state.equals("ApproveSelection") ? fileChooser.getSelectedFile() : null;
			// Approving with no file selected keeps the host open and shows a prompt.
			if(state.equals("ApproveSelection") && file == null) {
				JOptionPane.showMessageDialog(frame, "Please select a file");
			} else {
				chooserDlg.setVisible(false);
			}
		}
	}
	
	public void close() {
		setVisible(false);
		dispose();
	}
	
	/**
	 * Can be non-null after Cancel, for example after a Browse approval followed by Cancel, so
	 * check isCancelled first.
	 */
	public File getSelectedFile() {
		return file;
	}

	public boolean isCancelled() {
		return cancelled;
	}

}
