package com.zallevia.sqlmapper;

import com.renvinia.gui.GUIUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal dialog that allows the user to select an index from a JComboBox.
 *
 */
class SingleSelectionDialog extends JDialog implements ActionListener {

  private JComboBox choices = new JComboBox(new DefaultComboBoxModel());
  private JButton okButton = new JButton("Ok");
  private JButton cancelButton = new JButton("Cancel");

  /**
   * Main constructor.
   * @param parent parent frame
   * @param objs array of items that the user is allowed to select.
   * @param prompt label displayed above the drop-down combo-box
   */
  public SingleSelectionDialog(Frame parent, Object[] objs, String prompt) {
    // Modal, so showing the dialog blocks the caller until Ok or Cancel closes it; the caller then
    // reads SelectionDlg.selectedIndex.
    super(parent, "Selection Dialog", true);

    Box vbox = Box.createVerticalBox();

    { // Prompt
      JPanel p = new JPanel(new BorderLayout());
      p.add(new JLabel(prompt), BorderLayout.WEST);
      vbox.add(p);
      vbox.add(Box.createVerticalStrut(15));
    }

    { // List
      vbox.add(choices);
      // Items keep array order, so the combo index equals the index in objs. With an empty array
      // Ok stores -1, the same value as Cancel.
      for (int i = 0; i < objs.length; i++) {
        choices.addItem(objs[i]);
      }
      vbox.add(Box.createVerticalStrut(15));
    }

    { // Buttons
      cancelButton.addActionListener(this);
      okButton.addActionListener(this);
      Box hbox = Box.createHorizontalBox();
      hbox.add(okButton);
      hbox.add(Box.createHorizontalStrut(15));
      hbox.add(cancelButton);
      vbox.add(hbox);
    }

    getContentPane().add(vbox, BorderLayout.CENTER);
    // Sizes the dialog to its contents before it is centered or shown.
    pack();
  }

  /**
   * Centers the dialog around its parent.
   */
  public void center() {
    GUIUtil.center(this, getParent());
  }

  /**
   * Hide & dispose this dialog.
   */
  public void close() {
    setVisible(false);
    dispose();
  }

  /**
   * Called when the Ok or Cancel buttons are clicked: stores the chosen index
   * (or -1 on cancel) in SelectionDlg.selectedIndex and then closes the dialog.
   */
  public void actionPerformed(ActionEvent evt) {
    // An event from any other source leaves selectedIndex unchanged but still closes the dialog.
    if (evt.getSource() == okButton) {
      SelectionDlg.selectedIndex = choices.getSelectedIndex();
    } else if (evt.getSource() == cancelButton) {
      SelectionDlg.selectedIndex = -1;
    }
    close();
  }
}
