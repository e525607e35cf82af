/*
 * A panel at fixed coordinates in a 340 by 284 area, holding a text pane with placeholder text
 * above a panel that contains a table.
 */
package com.zallevia.sqlmapper.guiscreens;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.DefaultTableModel;

public class KGPropertiesScreen2 extends JPanel {
  XYLayout xYLayout1 = new XYLayout();
  JTextPane jTextPane1 = new JTextPane();
  JPanel jPanel1 = new JPanel();
  JTable jTable1 = new JTable();
  BorderLayout borderLayout1 = new BorderLayout();
  DefaultTableModel tableModel = new DefaultTableModel();

  public KGPropertiesScreen2() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The table sits in the centre of a border layout, so it fills the whole 312 by 141 area of
   * jPanel1.
   */
  private void jbInit() throws Exception {
    jTextPane1.setText("jTextPane1");
    xYLayout1.setWidth(340);
    xYLayout1.setHeight(284);
    this.setLayout(xYLayout1);
    jPanel1.setLayout(borderLayout1);
    add(jTextPane1, new XYConstraints(1, 1, 337, 51));
    add(jPanel1, new XYConstraints(10, 85, 312, 141));
    jPanel1.add(jTable1, java.awt.BorderLayout.CENTER);
  }
}
