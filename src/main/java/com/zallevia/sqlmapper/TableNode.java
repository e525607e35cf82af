/*
 * Tree node that stores its TableSpec both as the Swing user object and in a typed field; a node
 * built from a label has a null spec.
 */
package com.zallevia.sqlmapper;

import javax.swing.tree.DefaultMutableTreeNode;

public class TableNode extends DefaultMutableTreeNode {

    public TableNode(TableSpec tableSpec) {
        super(tableSpec);
        this.tableSpec = tableSpec;
    }
    public TableNode(String label) {
        super(label);
    }

    public TableSpec getTableSpec() {
	return tableSpec;
    }

    /**
     * Only the typed field changes; the node's user object keeps the value it was constructed
     * with.
     */
    public void setTableSpec(TableSpec tableSpec) {
	this.tableSpec = tableSpec;
    }

    private TableSpec tableSpec;
}
