/*
 * Edits a where clause with a reusable history: a text pane holds the current clause, and a combo
 * box lists saved clauses after its placeholder. Picking a saved clause copies it into the pane,
 * and picking the placeholder clears the pane. In both cases the box returns to the placeholder,
 * so it acts like a menu.
 */
package com.zallevia.sqlmapper;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class WhereClausePanel
    extends JPanel
{
  JPanel jPanel2 = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextPane whereClauseTextPane = new JTextPane();
  JPanel jPanel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JButton clearButton = new JButton();
  JComboBox historyComboBox = new JComboBox<>();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  WhereClauseComboBoxModel comboBoxModel = new WhereClauseComboBoxModel();
  JPanel jPanel3 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  BorderLayout borderLayout3 = new BorderLayout();

  public WhereClausePanel()
  {
    try {
        jbInit();
    } catch(Exception e) {
        e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
      this.setLayout(borderLayout2);
      jPanel2.setLayout(borderLayout1);
      jLabel1.setFont(new java.awt.Font("Tahoma", 1, 12));
      jLabel1.setText("Where clause:");
      jPanel1.setLayout(borderLayout3);
      clearButton.setSelected(false);
      // The Clear button is wired but hidden; the history placeholder also clears the text.
      clearButton.setVisible(false);
      clearButton.setText("Clear");
      clearButton.addActionListener(new WhereClausePanel_clearButton_actionAdapter(this));
      whereClauseTextPane.setText("");
      historyComboBox.addActionListener(new WhereClausePanel_historyComboBox_actionAdapter(this));
      jPanel3.setLayout(gridBagLayout1);
      historyComboBox.setModel(comboBoxModel);
      this.add(jPanel2, BorderLayout.NORTH);
      jPanel1.add(jLabel1, BorderLayout.WEST);
      jPanel1.add(jPanel3, BorderLayout.CENTER);
      // An ipady of -9 takes 9 pixels off the button's height.
      jPanel3.add(clearButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      		,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 3, 0, 18), 0, -9));
      jPanel2.add(historyComboBox, BorderLayout.CENTER);
      jPanel2.add(jPanel1, BorderLayout.NORTH);
      this.add(jScrollPane1, BorderLayout.CENTER);
      jScrollPane1.getViewport().add(whereClauseTextPane, null);

  }

  public  String getText()
  {
    return whereClauseTextPane.getText();
  }

  void historyComboBox_actionPerformed(ActionEvent e) {
    if (historyComboBox.getSelectedIndex() > 0) {
      String selectedItem = (String) historyComboBox.getSelectedItem();
      whereClauseTextPane.setText(selectedItem);
      // This runs inside the combo box's own action event, and JComboBox fires no nested action
      // event while delivering one. Resetting to index 0 therefore does not re-enter this method
      // and wipe the copied text.
      historyComboBox.setSelectedIndex(0);
    } else {
      whereClauseTextPane.setText("");
      historyComboBox.setSelectedIndex(0);
    }
    whereClauseTextPane.requestFocus();
  }

  void clearButton_actionPerformed(ActionEvent e) {
    whereClauseTextPane.setText("");
  }
  
  public void saveWhereClause() 
  {
    // Empty text is never saved. The comparison is exact and covers the placeholder too, so "a=1"
    // and "a = 1" become two entries.
    if (whereClauseTextPane.getText().length() > 0) {
      int numItems = comboBoxModel.getSize();
      String thisItem;
      boolean found = false;
      for (int i = 0; i < numItems ; i++) {
        thisItem = (String) comboBoxModel.getElementAt(i);
        found = thisItem.equals(whereClauseTextPane.getText());
        if (found)
          break;
      }
      if (!found)
        historyComboBox.addItem(whereClauseTextPane.getText());
    }
  }
  
  public void clearWhereClauseHistory()
  {
	  // Removes items from the end down to index 1, so remaining indexes don't shift and the
	  // placeholder survives.
	  for (int i = historyComboBox.getItemCount()-1; i >= 1; i--) 
	  {
		  historyComboBox.removeItemAt(i);
	  }
	  whereClauseTextPane.setText("");
  }
 
}
