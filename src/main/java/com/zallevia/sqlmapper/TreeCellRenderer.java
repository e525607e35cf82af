/*
 * Renders each node of the mapping tree with an icon chosen by its node type. For table nodes the
 * label becomes the table name, and for column nodes it becomes the column's field. The base
 * renderer runs first to set the selection colors and the default text, and the type checks then
 * apply the first branch that matches.
 */
package com.zallevia.sqlmapper;

import com.renvinia.resources.ResourceProvider;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Class to style what appears in nodes on the XmlTree. */
public class TreeCellRenderer
    extends DefaultTreeCellRenderer
{
	public TreeCellRenderer()
	{
		super();
	}

    public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean sel,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) {

        super.getTreeCellRendererComponent(
                        tree, value, sel,
                        expanded, leaf, row,
                        hasFocus);
        // Every value is cast to DefaultMutableTreeNode, so the tree must hold only such nodes;
        // the last branch gives the document root icon to any such node not matched earlier.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        String label;
        if (node instanceof TableNode)
        {
	        	TableSpec ts = ((TableNode)node).getTableSpec();
	        	label = ts.getTableName();
	        	this.setText(label);
            this.setIcon(new ImageIcon(ResourceProvider.getIconResource("table.gif")));
        }
        else
        if (node instanceof ColumnNode)
        {
	        	ColumnNode cn = (ColumnNode)node;
	        	label =  cn.getColumnSpec().field;
	        	this.setText(label);
          this.setIcon(new ImageIcon(ResourceProvider.getIconResource("column.gif")));
        }
        else
        if (node instanceof ElementNode)
        {
          // Element and attribute nodes keep the text that the base renderer derived from the
          // node.
          this.setIcon(new ImageIcon(ResourceProvider.getIconResource("element.gif")));
        }
        else
        if (node instanceof AttributeNode)
        {
          this.setIcon(new ImageIcon(ResourceProvider.getIconResource("attribute.gif")));
        }
        else
        if (node instanceof DefaultMutableTreeNode){
          this.setIcon(new ImageIcon(ResourceProvider.getIconResource("docroot.gif")));
        }
        return this;
	}

}
