/*
 * A modal, fixed-size dialog titled "Connecting to database" that shows a "Loading database
 * metadata" message above an animated image, centred on its parent. Its two constructors do the
 * same work and differ only in the parent type.
 */
package com.zallevia.sqlmapper.guiscreens;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.zallevia.sqlmapper.SqlMapperFrame;

public class DbmLoaderDialog extends JDialog {

	public DbmLoaderDialog(JDialog parent) {
			super(parent, "Connecting to database", true);
			setSize(300,100);
			JPanel p = new JPanel();
			// The window's close control does nothing, so whoever shows the dialog must hide or
			// dispose it. Because the dialog is modal, showing it blocks the calling thread until
			// then.
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			JLabel jlb = new JLabel("Loading database metadata");
			jlb.setForeground(Color.black);
			p.add(jlb);
			getContentPane().setLayout(new java.awt.BorderLayout());
			getContentPane().add(p, java.awt.BorderLayout.CENTER);
			// The relative image name resolves against SqlMapperFrame's package.
			getContentPane().add(new JLabel(new ImageIcon(SqlMapperFrame.class.getResource("images/searching.gif"))), java.awt.BorderLayout.SOUTH);
			setLocationRelativeTo(parent);
			setResizable(false);

	}
		
	public DbmLoaderDialog(JFrame parent) {
			super(parent, "Connecting to database", true);
			setSize(300,100);
			JPanel p = new JPanel();
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			JLabel jlb = new JLabel("Loading database metadata");
			jlb.setForeground(Color.black);
			p.add(jlb);
			getContentPane().setLayout(new java.awt.BorderLayout());
			getContentPane().add(p, java.awt.BorderLayout.CENTER);
			getContentPane().add(new JLabel(new ImageIcon(SqlMapperFrame.class.getResource("images/searching.gif"))), java.awt.BorderLayout.SOUTH);
			setLocationRelativeTo(parent);
			setResizable(false);

	}

	}
