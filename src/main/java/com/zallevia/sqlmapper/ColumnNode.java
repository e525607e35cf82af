/*
 * Tree node whose user object is a ColumnSpec, also kept typed so getColumnSpec needs no cast.
 */
package com.zallevia.sqlmapper;

import javax.swing.tree.DefaultMutableTreeNode;

public class ColumnNode extends DefaultMutableTreeNode {

  private ColumnSpec columnSpec;

  public ColumnNode(ColumnSpec columnSpec) {
    super(columnSpec);
    this.columnSpec = columnSpec;
  }


  public ColumnSpec getColumnSpec() {
    return columnSpec;
  }
}
