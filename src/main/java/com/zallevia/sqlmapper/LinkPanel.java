/*
 * Swing panel for editing how a child table links to its parent: a link-type combo on top, then
 * one row per key field that pairs a read-only key name with a combo of the other table's columns.
 * The constructor preselects the type from the child's existing LinkSpec and calls
 * addLabelAndFields to build the rows. Choosing another type in the combo calls actionPerformed,
 * which rebuilds the rows. Nothing is written back until saveLinkSpec copies the type and the
 * chosen columns into the child TableSpec, creating its LinkSpec if needed.
 */
package com.zallevia.sqlmapper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LinkPanel extends JPanel  implements ActionListener{
  
  private Box vbox;
  private Box labelBox;
  private Box fieldBoxes[];
  private JComboBox cboLinkType;  
  /**
   * One combo per key-field row, in row order; the array is replaced on every rebuild and read by
   * saveLinkSpec.
   */
  private JComboBox cboMatchFlds[];
  private TableSpec parentSpec;
  private TableSpec childSpec;
  
  public LinkPanel(TableSpec parentSpec, TableSpec childSpec) {
    this.parentSpec = parentSpec;
    this.childSpec = childSpec;
    vbox = Box.createVerticalBox();
    Box typeBox = Box.createHorizontalBox();
    typeBox.add(new JLabel("Link Type"));
    typeBox.add(Box.createHorizontalStrut(15));
    // "reverse" is index 0, so it stays selected when the child has no LinkSpec or when its stored
    // type matches neither item.
    cboLinkType = new JComboBox(new String[] { "reverse" , "forward" });
    if(childSpec.getLinkSpec() != null) {
      for(int i = 0; i < cboLinkType.getItemCount(); i++) {
        String s = (String) cboLinkType.getItemAt(i);
        if(s.equals(childSpec.getLinkSpec().getType())) {
          cboLinkType.setSelectedIndex(i);          
        }
      }      
    }
    // Registered after the preselection above, so setting the stored type does not trigger a
    // rebuild; addLabelAndFields is called explicitly below instead.
    cboLinkType.addActionListener(this);
    typeBox.add(cboLinkType);
    vbox.add(typeBox);
    vbox.add(Box.createVerticalStrut(10));    
    vbox.add(Box.createVerticalStrut(10));
    addLabelAndFields();
    add(vbox, BorderLayout.CENTER);    
  }
  
  // handle forward links - child key field, parent matching fields
  public void addLabelAndFields() {
    int i;
    //remove all child key fields
    for(i = vbox.getComponentCount()-1; i > 1; i--) {      
        vbox.remove(i);
    }
    labelBox = Box.createHorizontalBox();
    String linkType = (String) cboLinkType.getSelectedItem();
    // Forward link: rows follow the child's key fields, and each combo offers the parent's
    // columns.
    if(linkType.equals("forward")) { //add remaining components for forward link
      labelBox.add(new JLabel("Child Key Fields"));
      labelBox.add(Box.createHorizontalStrut(15));
      labelBox.add(new JLabel("Matching Parent Fileds"));
      vbox.add(labelBox);
      // A new array sized to the key count on each rebuild; with zero key fields no rows are added
      // and saveLinkSpec stores an empty list.
      cboMatchFlds = new JComboBox[childSpec.getKeySpec().getKeyFields().length];
      for(i = 0; i < childSpec.getKeySpec().getKeyFields().length; i++) {
        Box fieldBox = Box.createHorizontalBox();
        JTextField keyField = new JTextField(childSpec.getKeySpec().getKeyFields()[i].field);
        keyField.setEditable(false);
        fieldBox.add(keyField);
        fieldBox.add(Box.createHorizontalStrut(15));
        // Each combo holds ColumnSpec objects rather than names, so saveLinkSpec stores the
        // selected ColumnSpec itself; the first column is selected by default.
        cboMatchFlds[i] = new JComboBox(parentSpec.getColumnSpecs().toArray());
        if(childSpec.getLinkSpec() != null && i < childSpec.getLinkSpec().fields.size()) {
          for(int n = 0; n < cboMatchFlds[i].getItemCount(); n++) {
            ColumnSpec csp = (ColumnSpec) cboMatchFlds[i].getItemAt(n);
            // Positional match: the i-th stored link field preselects row i. Rows past the stored
            // fields, or with no name match, keep the combo's first item.
            if(csp.field.equals(childSpec.getLinkSpec().fields.getCol(i).field))
              cboMatchFlds[i].setSelectedIndex(n);   
          }
        }
        fieldBox.add(cboMatchFlds[i]);
        vbox.add(Box.createVerticalStrut(5));
        vbox.add(fieldBox);
      }
    }
    else if(linkType.equals("reverse")) { //add remaining components for "reverse link" - parent key field, child matching fields
      labelBox.add(new JLabel("Parent Key Fields"));
      labelBox.add(Box.createHorizontalStrut(15));
      labelBox.add(new JLabel("Matching Child Fileds"));
      vbox.add(labelBox);
      // Reverse link: rows follow the parent's key fields, and each combo offers the child's
      // columns.
      cboMatchFlds = new JComboBox[parentSpec.getKeySpec().getKeyFields().length];
      for(i = 0; i < parentSpec.getKeySpec().getKeyFields().length; i++) {
        Box fieldBox = Box.createHorizontalBox();
        JTextField keyField = new JTextField(parentSpec.getKeySpec().getKeyFields()[i].field);
        keyField.setEditable(false);
        fieldBox.add(keyField);
        fieldBox.add(Box.createHorizontalStrut(15));
        cboMatchFlds[i] = new JComboBox(childSpec.getColumnSpecs().toArray());
        // The same positional rule as the forward branch, matched against child columns: with
        // stored fields [id, code], row 1 selects the child column named code if one exists.
        if(childSpec.getLinkSpec() != null && i < childSpec.getLinkSpec().fields.size()) {
          for(int n = 0; n < cboMatchFlds[i].getItemCount(); n++) {
            ColumnSpec csp = (ColumnSpec) cboMatchFlds[i].getItemAt(n);
            if(csp.field.equals(childSpec.getLinkSpec().fields.getCol(i).field))
              cboMatchFlds[i].setSelectedIndex(n);   
          }
        }      
        fieldBox.add(cboMatchFlds[i]);
        vbox.add(Box.createVerticalStrut(5));
        vbox.add(fieldBox);
      }
    }  
  }
  
  public void actionPerformed(ActionEvent e) {
    // Rebuilding discards the current on-screen choices; the new rows are preselected from the
    // stored LinkSpec, not from unsaved selections.
    if(e.getSource() == cboLinkType) { //changing link type - add remaining labels and fields
      addLabelAndFields();
      // Lays out the panel again after its components were swapped.
      validate();    
    }
  }

  /**
   * Saves only the rows of the currently selected type, because cboMatchFlds was rebuilt for that
   * type.
   */
  public void saveLinkSpec() {
    if(childSpec.getLinkSpec() == null) {
      childSpec.setLinkSpec(new LinkSpec());
    }
    childSpec.getLinkSpec().setType((String)cboLinkType.getSelectedItem());
    // A fresh collection replaces the old one, so the stored fields are exactly the current rows
    // in row order; two key rows give two entries.
    childSpec.getLinkSpec().fields = new ColumnSpecDataCollection();    
    for(int i = 0; i < cboMatchFlds.length; i++) {
      // getSelectedItem returns null only when the combo has no items.
      childSpec.getLinkSpec().fields.add((ColumnSpec)cboMatchFlds[i].getSelectedItem());      
    }    
  }
  
}
