/*
 * Modal dialog that asks for a new name for the output XML root element. execute builds a fresh
 * dialog into _instance, waits in setVisible until OK, Cancel, Enter or Escape hides it, disposes
 * it, and returns true only when the result is OK. Callers then read the typed name through
 * getInstance().getNewDocRootName().
 */
package com.zallevia.sqlmapper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows a dialog so that the root element name can be specified.
 */
public class RenameDocRootDlg extends JDialog
{
	
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	JLabel renameLbl = new JLabel();
	JTextField renameTextField = new JTextField();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Holds the dialog from the latest execute call. It is replaced on each call and is null
	 * before the first one.
	 */
	public static RenameDocRootDlg _instance = null;
	public final static int OK = 1;
	public final static int CANCEL = 2;

	
	
	public int getModalResult() {
		return modalResult;
	}
	
	/**
	 * Stays 0, which is neither OK nor CANCEL, when the window is closed with its frame button, so
	 * execute then returns false.
	 */
	private int modalResult;
	private String newDocRootName;
	
	public String getNewDocRootName() {
		return renameTextField.getText();
	}
	
	public static RenameDocRootDlg getInstance() {
		return _instance;
	}
	
	public static boolean execute(Frame frame, String currentName) {
		boolean modalResult = false;
		
		_instance = new RenameDocRootDlg(frame, currentName, "Rename the output xml data root element",true);

		// Blocks here because the dialog is modal. It returns once a handler has set modalResult
		// and hidden the dialog.
		_instance.setVisible(true);
		
		_instance.dispose();
		
		modalResult = (_instance.getModalResult() == OK);
		return modalResult;
	}
	

	public RenameDocRootDlg(Frame frame, String currentName, String title, boolean modal) {
		super(frame, title, modal);
		try {
			// jbInit must run before the text is set, because it writes the default "DocRoot" that
			// currentName then replaces.
			jbInit();
			
			pack();
			this.setLocationRelativeTo(frame);
			
			// set the current docroot name
			renameTextField.setText(currentName);

		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	
	private void jbInit() throws Exception {
		setModal(true);
		setTitle("Change the name of the xml document's root element");
		this.getContentPane().setLayout(borderLayout1);
		okButton.setText("OK");
		okButton.addActionListener(new RenameDocRootDlg_okButton_actionAdapter(this));
		jPanel2.setLayout(gridBagLayout1);
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new RenameDocRootDlg_cancelButton_actionAdapter(this));
		jPanel1.setLayout(gridBagLayout2);
		renameLbl.setText("Enter new document root name");
		renameTextField.setText("DocRoot");
		// Enter and Escape reuse the button handlers with a null event, which those handlers
		// ignore.
		renameTextField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				int keyCode = ke.getKeyCode();
				if (keyCode == KeyEvent.VK_ENTER) {
					okButton_actionPerformed(null);
				}
				else if (keyCode == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed(null);
				}
			}
		});
		// The label sits in row 0 and the field in row 1, filled horizontally with 146 pixels of
		// extra width.
		jPanel1.add(renameTextField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 47, 32, 50), 146, 0));
		jPanel1.add(renameLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(19, 47, 0, 96), 0, 0));
		this.getContentPane().add(jPanel2,  BorderLayout.SOUTH);
		jPanel2.add(cancelButton,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 67, 13, 48), 0, 0));
		// OK takes column 0, to the left of Cancel in column 1.
		jPanel2.add(okButton,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 48, 13, 0), 18, 0));
		this.getContentPane().add(jPanel1,  BorderLayout.CENTER);
	}
	
	void okButton_actionPerformed(ActionEvent e) {
		modalResult = OK;
		setVisible(false);
	}
	
	 void cancelButton_actionPerformed(ActionEvent e) {
		modalResult = CANCEL;
		setVisible(false);
	}
	
}
