/*
 * Adds a right-click menu to the mapping tree, offering the frame's add-table and delete-table
 * actions plus a Rename action tied to the node nearest the click. Rename does not edit the tree
 * itself: it selects the node's table (and, for columns, the column) in the main frame. It then
 * focuses the matching text field in the detail panel, selects its text and scrolls the detail
 * view to it. Element nodes lead to a column alias, collection or table alias field, attribute
 * nodes to a column alias, and any other node to renaming the root.
 */
package com.zallevia.sqlmapper;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** The XML mapping tree, with a popup menu for adding, deleting
 *  and renaming its nodes.
 */
public class XmlTree
    extends DragAndDropTree
{  
    SqlMapperFrame mainFrame;  
    /** Keeps a reference to the main frame.
     */
    public XmlTree(SqlMapperFrame mf)
    {
        super(mf);
        mainFrame = mf;
    }
    

	
    public void showPopup(MouseEvent me) {
        // getClosestPathForLocation returns the nearest row's path even when the click misses
        // every row, so that node becomes the rename target.
        TreePath tp = getClosestPathForLocation(me.getX(), me.getY());  
        DefaultMutableTreeNode contextNode = (DefaultMutableTreeNode)tp.getLastPathComponent();
      	JPopupMenu popupMenu = new JPopupMenu();
      	popupMenu.add(parentFrame.getAddTableAction());
      	popupMenu.add(parentFrame.getDeleteTableAction());
      	popupMenu.addSeparator();
   		popupMenu.add( new RenameElementNodeAction(this,contextNode));
      	popupMenu.show(this, me.getX(), me.getY());
    }
    
    static class RenameElementNodeAction extends AbstractAction
    {
      DefaultMutableTreeNode contextnode;
      private final XmlTree owner;

      public RenameElementNodeAction( XmlTree owner, DefaultMutableTreeNode contextnode)
      {
    	  super("Rename");
          this.owner = owner;
    	  this.contextnode = contextnode;
      }
    
      public void actionPerformed( ActionEvent evt )
      {
        if (contextnode instanceof ElementNode) 
        {
	    	ElementNode eltn = (ElementNode) contextnode;
	    	TableSpec tableSpec = eltn.getTableSpec();
	    	
	        if (eltn.isColumn()) 
	        {
	        	// The column spec is found by using the node's text as an alias; the lookup passes
	        	// false here and true for an attribute below.
	        	ColumnSpec colSpec = tableSpec.getColumnSpecs().getColByAlias(eltn.toString(),false);
	        	owner.doEditFieldAlias(tableSpec, colSpec);
	        }
	        else
	        if (eltn.isCollection()) 
	        {
	        	owner.doEditCollection(tableSpec);
	        }
	        else
	        	owner.doEditTableAlias(tableSpec);
        }
        else
        if (contextnode instanceof AttributeNode) 
        {
	    	AttributeNode attn = (AttributeNode) contextnode;
	    	// An attribute's parent is cast to ElementNode to reach the table.
	    	TableSpec tableSpec = ((ElementNode)attn.getParent()).getTableSpec();
        	ColumnSpec colSpec = tableSpec.getColumnSpecs().getColByAlias(attn.toString(), true);
	    	owner.doEditFieldAlias(tableSpec, colSpec);
        } 
        else
        {         	
         	owner.mainFrame.actionRenameRoot(evt);
         }
      }

    }
    
    void doEditTableAlias( TableSpec ts)
    {
		mainFrame.setSelectedTable(ts, null, this);
		JTextField aliasEditor = mainFrame.detailPanel.tableAliasTextField;
		setupEdit(aliasEditor);
	} 
	 
	void doEditCollection( TableSpec ts)
	{
		mainFrame.setSelectedTable(ts,null, this);
		JTextField collEditor = mainFrame.detailPanel.collectionTextField;
		setupEdit(collEditor);
	} 
	 
	void doEditFieldAlias( TableSpec ts, ColumnSpec cs) 
	{
		mainFrame.setSelectedTable(ts,cs,this);
		// Relies on setSelectedTable having selected the row for cs; editing starts before the
		// editor is fetched so the cell has a live text field.
		int row = mainFrame.detailPanel.colMapTable.getSelectedRow();
		// column 2 of the mapping table holds the alias
		mainFrame.detailPanel.colMapTable.editCellAt(row,2);
		TableCellEditor tce = mainFrame.detailPanel.colMapTable.getCellEditor(row,2);
		JTextField aliasEditor = (JTextField)tce.getTableCellEditorComponent(mainFrame.detailPanel.colMapTable, mainFrame.detailPanel.colMapTable.getValueAt(row,2),true,row,2);
		setupEdit( aliasEditor);
	}
	 
	 private void setupEdit( JTextField editor)
	{
		editor.grabFocus();
		editor.selectAll();
		// Focusing and selecting all lets typing replace the old value. The detail panel's parent
		// must be a JViewport. An editor offset of (25, 340) in viewport coordinates becomes view
		// position (0, 340), so the view scrolls only vertically.
		JViewport view = (JViewport)mainFrame.detailPanel.getParent();
		Point p = SwingUtilities.convertPoint(editor,0,0,view);
		p = new Point(0,p.y);
		view.setViewPosition( p);
		view.validate();
	}

}
