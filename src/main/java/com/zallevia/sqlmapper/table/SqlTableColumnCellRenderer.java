package com.zallevia.sqlmapper.table;

import com.zallevia.sqlmapper.images.Images;

import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JTable;

/** 
 * Cell Renderer for the Column Name.
 * Renders an list item representing a SQL Column then selects 
 * the appropriate icon (depending on the data type of the column).
 */
class SqlTableColumnCellRenderer extends SqlTableListCellRenderer {
	
	/**
	 * Rows are read from this model by the view's row index, so it must be the same model the
	 * table displays.
	 */
	SqlTableDataModel model;
	Hashtable                 htImages = new Hashtable();
	
	public SqlTableColumnCellRenderer(SqlTableDataModel inModel) {
		
		model = inModel;
		
		Images.loadSqlColumnImages(htImages);
		
		return;
		
	}

	/** 
	 * Method used to select the icon image for the cell.
	 */
	protected ImageIcon selectIconImage(JTable  table,
		                                 Object  value, 
		                                 boolean isSelected, 
		                                 boolean hasFocus, int row, int column) {

		// Only the first column has icons
		if (0 == column) {

			ImageIcon imageIcon = null;
			Short     nType		  = (Short)model.getSqlColumnValue(  row,"Data Type");
			String    sTypeName = (String)model.getSqlColumnValue(row,"Type Name");
			
			// The type name is checked before the numeric data type, so "CURRENCY" and "DATE"
			// columns get label icons whatever their data type.
			if (sTypeName.equalsIgnoreCase("CURRENCY"))
				imageIcon = (ImageIcon)htImages.get(new Short(JST_LABEL_CURRENCY));
			else if (sTypeName.equalsIgnoreCase("DATE"))
				imageIcon = (ImageIcon)htImages.get(new Short(JST_LABEL_DATE));
			else
				if (htImages.containsKey(nType))
		      imageIcon = (ImageIcon)htImages.get(nType);
			  else
			  	imageIcon = (ImageIcon)htImages.get(new Short(JST_NONE));

			return imageIcon;
			
		}

		// Columns other than the first get no icon.
		return null;
		
	}

	// Data Types used for Table Classification
	// Supported Image Types (SQL Classifications)
	private static final short JST_NONE               = 5000;
	/**
	 * Label keys start at 5000, apart from the data type codes listed below (1, -98, -99), so both
	 * kinds share htImages.
	 */
	private static final short JST_LABEL_CURRENCY     = 5001;
	private static final short JST_LABEL_DATE         = 5002;

	// Basic JDBC Types
	private static final short JST_DB2_CHAR           = 1;
	
	// DB2v7 Types
	private static final short JST_DB2_BLOB           = -98;
	private static final short JST_DB2_CLOB           = -99;

} // End SqlTableColumnCellRenderer
