/*
 * Tree node for an XML element, holding its label, the TableSpec it belongs to, and flags telling
 * whether it stands for a collection or a column.
 */
package com.zallevia.sqlmapper;

import javax.swing.tree.DefaultMutableTreeNode;

public class ElementNode extends DefaultMutableTreeNode {
  private boolean isCollection = false;
  private TableSpec tableSpec = null;
  private boolean isColumn;

  public ElementNode(String s, TableSpec tableSpec) {
    super(s);

    // This short constructor makes a column node that is not a collection.
    this.isColumn = true;
    setTableSpec(tableSpec);
  }

  public ElementNode(String s, TableSpec tableSpec, boolean isCollection, boolean isColumn) {
    super(s);
    this.isCollection = isCollection;
    this.isColumn = isColumn;
    setTableSpec(tableSpec);
  }

  public boolean isCollection() {
    return this.isCollection;
  }

  public TableSpec getTableSpec() {
    return tableSpec;
  }

  public boolean isColumn() {
    return isColumn;
  }

  public void setTableSpec(TableSpec tableSpec) {
    this.tableSpec = tableSpec;
  }

}
