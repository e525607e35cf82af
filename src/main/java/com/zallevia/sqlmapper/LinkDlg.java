package com.zallevia.sqlmapper;

import com.renvinia.gui.GUIUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class LinkDlg
	extends JDialog
	implements ActionListener {

	public static final int STATUS_OK = 0;
	public static final int STATUS_CANCELLED = 1;

	private int retcode = STATUS_CANCELLED;

	private LinkPanel linkPanel = null;

	private static final int FIXED_WIDTH = 400;

	public LinkDlg(
		Frame frame,
		TableSpec parentTableSpec,
		TableSpec childTableSpec) {
		super(frame, "SqlMapper - Link Dialog", true);
		try {
			getContentPane().setLayout(new BorderLayout());

			linkPanel = new LinkPanel(parentTableSpec, childTableSpec);
			getContentPane().add(linkPanel, BorderLayout.CENTER);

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

			JPanel okPanel = new JPanel(new FlowLayout());
			okPanel.add(hbox);
			getContentPane().add(okPanel, BorderLayout.SOUTH);
			// pack() sizes the dialog to the link panel and button row.
			pack();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//Center this dialog on its parent.
	public void center() {
		GUIUtil.center(this, getParent());
	}

	private JButton okButton;
	private JButton cancelButton;

	/**
	 * OK saves the link spec and sets retcode to STATUS_OK before closing. Cancel, or closing the
	 * window, leaves STATUS_CANCELLED.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == okButton) {
			linkPanel.saveLinkSpec();
			retcode = STATUS_OK;
		} else
			if (evt.getSource() == cancelButton) {
				retcode = STATUS_CANCELLED;
			}
		close();
	}

	public void close() {
		setVisible(false);
		dispose();
	}

	public static void main(String[] args) {
	}

	/**
	 * show() blocks because the dialog is modal. retcode is read after close() hides it. A dialog
	 * whose link panel could not be built is not shown and gives STATUS_CANCELLED.
	 */
	public int showDialog() {
		if (linkPanel == null)
			return retcode;
		center();
		show();

		return retcode;

	}

}
