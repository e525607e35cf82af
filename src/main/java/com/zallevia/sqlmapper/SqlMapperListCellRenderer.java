/*
 * Renders each list entry as a label showing the value's toString text, with a database icon for
 * SqlSchema values and a table icon for SqlTable values. The selected icon and a light gray
 * background are used when the row is selected. A single label instance is reconfigured and
 * returned for every cell.
 */
package com.zallevia.sqlmapper;

import com.renvinia.db.metadata.SqlSchema;
import com.renvinia.db.metadata.SqlTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class SqlMapperListCellRenderer extends JLabel
				 implements ListCellRenderer {
								
	SqlMapperFrame frame;

								
    public SqlMapperListCellRenderer(SqlMapperFrame inFrame) {
        
	    super();
	    frame = inFrame;
    }


    public Component getListCellRendererComponent(
                                                 JList list,
                                                 Object value,
                                                 int index,
                                                 boolean isSelected,
                                                 boolean cellHasFocus) {
        // A null list value would throw here.
        setText(value.toString());
        // Opacity is required for the background colors set below to be painted.
        setOpaque(true);
        
        // Values that are neither schemas nor tables keep both icons null and are shown as text
        // only.
        ImageIcon normalIcon = null;
        ImageIcon selectIcon = null;
                
        if (value instanceof SqlSchema) {
            // Icons are loaded relative to SqlMapperFrame's class location on every call.
            normalIcon = new ImageIcon(SqlMapperFrame.class.getResource("images/dbNormal.gif"));
            selectIcon = new ImageIcon(SqlMapperFrame.class.getResource("images/dbSelect.gif"));
        } else if (value instanceof SqlTable) {
            normalIcon = new ImageIcon(SqlMapperFrame.class.getResource("images/tableNormal.gif"));
            selectIcon = new ImageIcon(SqlMapperFrame.class.getResource("images/tableSelect.gif"));
        }
        
        if (isSelected) {
	        setIcon(selectIcon);
                setBackground(Color.lightGray);
	    } else {
            setIcon(normalIcon);
            setBackground(list.getBackground());
	    }	    	    

        // Enabled state and font come from the list so the cell matches it.
        setEnabled(list.isEnabled());
        setFont(list.getFont());
                
        return this;
    }
    
}
