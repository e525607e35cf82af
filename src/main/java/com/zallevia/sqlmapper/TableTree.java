/*
 * Drag-and-drop tree whose context menu offers the parent frame's add-table and delete-table
 * actions.
 */
package com.zallevia.sqlmapper;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public class TableTree extends DragAndDropTree {

    public TableTree() {
	super();
    }
    public TableTree(SqlMapperFrame parent) {
	super(parent);
    }
    
    public void showPopup(MouseEvent me) {
	JPopupMenu popupMenu = new JPopupMenu();

	popupMenu.add(parentFrame.getAddTableAction());
        popupMenu.add(parentFrame.getDeleteTableAction());

        // The menu is built anew on each request and shown at the mouse position within this tree.
        popupMenu.show(this, me.getX(), me.getY());
    }
}
