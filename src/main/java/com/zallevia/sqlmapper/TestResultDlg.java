/*
 * Shows a modal dialog with a text area of test output and two buttons, OK and Save. Output
 * arrives through the OutputStream returned by asOutputStream, which appends the written bytes to
 * the text area and moves the caret to the top when the stream is closed. Save asks for a file and
 * confirms overwrites. It then stores the path in the user preferences, parses the text as XML,
 * writes it to that file and closes the dialog. OK just closes the dialog.
 */
package com.zallevia.sqlmapper;

import com.zallevia.sqlmapper.config.PersistentUserPrefs;
import com.renvinia.gui.GUIUtil;
import com.renvinia.xml.XMLDocument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TestResultDlg extends JDialog implements ActionListener {

	JTextArea result = new JTextArea();
	private JButton okButton = new JButton("Ok");
	private JButton saveButton = new JButton("Save");
	private JLabel jLabel = new JLabel("Test Result :");
	JScrollPane jsp = new JScrollPane(result);

	public TestResultDlg(java.awt.Frame frame) {
		super(frame, "SqlMapper - Test Mapping", true);
		setSize(400, 300);

		Box vbox = Box.createVerticalBox();

		vbox.add(new JLabel("Test Result"));
		vbox.add(Box.createVerticalStrut(5));

		getContentPane().setLayout(new BorderLayout());

		JPanel northPanel = new JPanel();
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		northPanel.add(jLabel);

		getContentPane().add(northPanel, BorderLayout.NORTH);
		getContentPane().add(jsp, BorderLayout.CENTER);

		JPanel southPanel = new JPanel();
		southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		okButton.addActionListener(this);
		saveButton.addActionListener(this);
		southPanel.add(okButton);
		southPanel.add(saveButton);

		getContentPane().add(southPanel, BorderLayout.SOUTH);
	}

	public void center() {
		GUIUtil.center(this, getParent());
	}

	/**
	 * Only events from the two buttons are acted on; any other source is ignored.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == okButton) {
			close();
		} else if (evt.getSource() == saveButton) {
			actionFileSaveMapping(evt);
		}
	}

	public void actionFileSaveMapping(ActionEvent e) {
		try {
			PersistentUserPrefs userPrefs = PersistentUserPrefs.getInstance();
			// The LAST_FILE_SAVE preference holds the last saved path, so the chooser opens there.
			JFileChooser chooser = new JFileChooser(userPrefs.getProperty(PersistentUserPrefs.LAST_FILE_SAVE));
			// fileNameChosen stays false when the chooser is cancelled, so the method returns
			// without saving.
			boolean done = false;
			boolean fileNameChosen = false;
			// Keep asking until a new file is picked, overwrite is confirmed, or the user cancels
			while (!done) {
				int returnVal = chooser.showSaveDialog(this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File chkFile = chooser.getSelectedFile();
					if (chkFile.exists()) {
						int choice = JOptionPane.showConfirmDialog(this, "Do you want to overwrite the existing file?", "File exists", JOptionPane.YES_NO_CANCEL_OPTION);
						if (choice == JOptionPane.YES_OPTION) {
							done = true;
							fileNameChosen = true;
						} else if (choice == JOptionPane.CANCEL_OPTION) {
							done = true;
							fileNameChosen = false;
						} else {
							// A No answer loops back to the chooser so that another name can be
							// picked.
							done = false;
						}
						
					} else {
						done = true;
						fileNameChosen = true;
					}
				} else {
					done = true;
				}
			}
			if (!fileNameChosen) return;
			// The path is saved to the preferences before the file is written, so it is remembered
			// even if the write then fails.
			userPrefs.setProperty(PersistentUserPrefs.LAST_FILE_SAVE, chooser.getSelectedFile().getAbsolutePath());
			userPrefs.save();

			// The text is encoded with the platform default charset and parsed into an
			// XMLDocument, and that document, not the raw text, is what gets written to the file.
			byte[] resultByte = result.getText().getBytes();

			ByteArrayInputStream bais = new ByteArrayInputStream(resultByte);
			XMLDocument xmld = new XMLDocument(bais);
			FileOutputStream fos = new FileOutputStream(chooser.getSelectedFile().getAbsolutePath());
			try {
				xmld.writeToStream(fos, true);
			} finally {
				fos.close();
			}

			// File successfully saved.
			close();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Exception occurred while writing to file.", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Hiding the dialog first ends the modal block in setVisible(true), and dispose then releases
	 * the window.
	 */
	public void close() {
		setVisible(false);
		dispose();
	}

    /**
     * Each write appends straight to the text area with no buffering. The byte-array form decodes
     * with the platform default charset, and the single-byte form casts the int directly to a
     * char.
     */
    OutputStream stream = new OutputStream() {
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            String s = new String(b, off, len);
            result.append(s);
        }
        @Override
        public void write(int i) throws IOException {
            result.append(Character.toString((char)i));
        }
        @Override
        public void close() throws IOException {
            // Closing the stream scrolls the text area back to the start of the output.
            result.setCaretPosition(0);
        }            	
    };

    public OutputStream asOutputStream() {
        return stream;
    }    

}
