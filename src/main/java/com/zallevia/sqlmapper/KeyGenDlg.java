/*
 * Shows a modal dialog holding a key generator panel above centred OK and Cancel buttons. The
 * static execute builds a new dialog, blocks while it is visible, disposes it and returns true
 * only when the OK button set modalResult. Cancel, or closing the window, leaves the CANCELED
 * default, so execute returns false.
 */
package com.zallevia.sqlmapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;

public class KeyGenDlg extends JDialog implements ActionListener {
	public static final int STATUS_OK = 0;
	public static final int STATUS_CANCELLED = 1;

	private int retcode = STATUS_OK;

	private KeyGenPanel keygenPanel = null;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * The values modalResult takes; execute compares it against OK.
	 */
	public static final int OK = 1;
	public static final int CANCELED = 2;

	public KeyGenDlg getInstance() {
		return _instance;
	}

	public int getModalResult() {
		return modalResult;
	}

	public static boolean execute(java.awt.Frame frame) {
		boolean modalResult = false;

		// Each call replaces the static instance with a new dialog.
		_instance = new KeyGenDlg(frame);
		_instance.setVisible(true);
		_instance.dispose();
		// Read after dispose; the field's value outlasts the disposed window.
		modalResult = (_instance.getModalResult() == OK);

		return modalResult;
	}

	private KeyGenDlg(java.awt.Frame frame) {
		super(frame, "ZalleVia SqlMapper - Key Generator Implementation", true);
		setSize(new Dimension(350, 250));
		setLocationRelativeTo(frame);
		Box vbox = Box.createVerticalBox();

		keygenPanel = new KeyGenPanel(this);
		vbox.add(keygenPanel);
		vbox.add(Box.createVerticalStrut(20));
		
		okButton = new JButton("OK");
		okButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		
		Box hbox = Box.createHorizontalBox();
		hbox.add(Box.createHorizontalGlue());
		hbox.add(okButton);
		hbox.add(Box.createHorizontalStrut(15));
		hbox.add(cancelButton);
		hbox.add(Box.createHorizontalGlue());

		vbox.add(hbox);
		
		getContentPane().add(vbox, BorderLayout.CENTER);
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == okButton) {
			modalResult = OK;
		} else if (evt.getSource() == cancelButton) {
			modalResult = CANCELED;
		}
		// Either button hides the dialog, which unblocks setVisible in execute.
		setVisible(false);
	}

	private static KeyGenDlg _instance;
	private int modalResult = CANCELED;

}
