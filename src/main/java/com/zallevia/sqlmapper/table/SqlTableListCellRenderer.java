package com.zallevia.sqlmapper.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders every cell of a SqlTableList. The icon is chosen by selectIconImage, which subclasses
 * override, and the colours follow the column and the selection state.
 */
public class SqlTableListCellRenderer extends DefaultTableCellRenderer {

	private ImageIcon iconImage;
	
	public Component getTableCellRendererComponent(JTable  table,
	                                               Object  value, 
	                                               boolean isSelected, 
	                                               boolean hasFocus, 
	                                               int     row, 
	                                               int     column) {

		// DefaultTableCellRenderer returns itself here, so comp and this are the same label. The
		// setIcon and setBorder calls below therefore change the returned component.
		Component comp = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,     row,column);

		// The icon is set on every call, even when it is null, because one renderer instance
		// paints every cell. Without this, a cell would keep the previous cell's icon.
		this.setIcon(selectIconImage(table,value,isSelected,hasFocus,row,column));
		
 		if (0 == column)
 			comp.setForeground(Color.black);
 		else
 			comp.setForeground(Color.darkGray);
 		
	  // Overrides the selection colours chosen by super: light gray when selected, otherwise the
	  // table background.
	  comp.setBackground(isSelected ?  Color.lightGray : table.getBackground()); 
    this.setBorder(BorderFactory.createEmptyBorder());

		return comp;

	}

	/** 
	 * Method used to set the default icon image for the cell
	 */
	protected void setIconImage(ImageIcon inImageIcon) {
		
		iconImage = inImageIcon;
		
		return;
		
	}

	/** 
	 * Method used to select the icon image for the cell. 
	 * Default action is to present the assigned ".iconImage".
	 * If more advanced behavior is required this should be 
	 * created in a derived class and then returned to the 
	 * user as required.
	 */
	protected ImageIcon selectIconImage(JTable table,
		                                 Object value, 
		                                 boolean isSelected, 
		                                 boolean hasFocus, int row, int column) {

		// Only the first column shows the default icon.
		if (0 == column)
			return iconImage;
		
		return null;
		
	}
	
} // End SqlTableListCellRenderer
