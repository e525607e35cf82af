/*
 * Renders list cells with a type icon in column 0 only, black text in column 0 and dark gray
 * elsewhere, and light gray behind selected rows. Each icon is found from the row's type in the
 * shared SqlMappingTableDataModel.
 */
package com.zallevia.sqlmapper.mapping;

import com.zallevia.sqlmapper.images.Images;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class SqlMappingCellRenderer extends DefaultTableCellRenderer
{
	SqlMappingTableDataModel 	model;
	/**
	 * Keys are Short type codes; nothing here adds entries, so every image comes from
	 * Images.loadSqlColumnImages in the constructor.
	 */
	Hashtable					htImages = new Hashtable();
	
	public SqlMappingCellRenderer(SqlMappingTableDataModel inModel)	{
		model = inModel;
		Images.loadSqlColumnImages( htImages );
	}

	public Component getTableCellRendererComponent(
		JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		Component comp = super.getTableCellRendererComponent(
			table, value, isSelected, hasFocus, row, column);

		setIcon( selectIconImage(table, value, isSelected, hasFocus, row, column) );
		
		if(0 == column)
			comp.setForeground(Color.black);
		else
			comp.setForeground(Color.darkGray);
		
		comp.setBackground(	( isSelected )	?		Color.lightGray 
											:		table.getBackground() );
		// Runs after the super call, so it replaces any border the default renderer set for a
		// focused cell.
		setBorder( BorderFactory.createEmptyBorder() );
		
		return comp;
	}
	
	protected ImageIcon selectIconImage(
		JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)	{

		if( 0 == column)		{
			String sTypeName;
			ImageIcon imageIcon = null;
			Short nType = model.getColumnType(row);
			
			sTypeName = model.getColumnTypeName(row);

			// Type name outranks type code: a row named "date" in any case gets the JST_LABEL_DATE
			// image whatever its code. A code with no entry falls back to the JST_NONE image, and
			// if that is absent Hashtable.get gives null, so no icon.
			if(sTypeName.equalsIgnoreCase("CURRENCY"))
				imageIcon = (ImageIcon)htImages.get(new Short( Images.JST_LABEL_CURRENCY ) );
			else
			if(sTypeName.equalsIgnoreCase("DATE"))
				imageIcon = (ImageIcon)htImages.get(new Short( Images.JST_LABEL_DATE ) );
			else
			if(htImages.containsKey( nType ) )
				imageIcon = (ImageIcon) htImages.get( nType );
			else
				imageIcon = (ImageIcon) htImages.get( new Short(Images.JST_NONE) );
			
			return imageIcon;
		}
		
		return null;
	}
}
