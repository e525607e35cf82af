/*
 * Pairs one TableSpec with a raw list of child items, so nested instances form a tree of tables.
 */
package com.zallevia.sqlmapper;

import java.util.ArrayList;

public class TableSpecTreeItem {    
    private TableSpec thisTableSpec;
    /**
     * Starts as an empty list; setChildTreeItems replaces the list reference rather than copying
     * its contents.
     */
    private ArrayList childTreeItems = new ArrayList();
    public TableSpecTreeItem() {
    }

    public void setThisTableSpec(TableSpec thisTableSpec) {
        this.thisTableSpec = thisTableSpec;
    }

    public void setChildTreeItems(ArrayList childTreeItems) {
        this.childTreeItems = childTreeItems;
    }

    public TableSpec getThisTableSpec() {
        return thisTableSpec;
    }

    public ArrayList getChildTreeItems() {
        return childTreeItems;
    }
}
