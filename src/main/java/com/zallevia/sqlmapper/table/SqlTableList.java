package com.zallevia.sqlmapper.table;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/** 
 * JTable that handles the display of Table objects
 * The TableModel is determined by the parameter for 
 * the concrete implemntation 
 */
public class SqlTableList extends JTable {

	DefaultTableCellRenderer listCellRenderer = new SqlTableListCellRenderer();
	
	public SqlTableList() { 
		
		super();
		
		this.setShowGrid(false);
		
		return;
		
	}
	public SqlTableList(TableModel dm) {
		
		super(dm);
		
		this.setShowGrid(false);
		
		return;
		
	}
	
	/**
	 * One renderer serves every cell, replacing JTable's per-class default renderers.
	 */
	public TableCellRenderer getCellRenderer(int row,int column) { 
		
		return listCellRenderer; 
		
	}
	
	public void setCellRenderer(DefaultTableCellRenderer inListCellRenderer) {
		
		listCellRenderer = inListCellRenderer; 
		
		return; 
		
	}

	public void setSelectionModel(ListSelectionModel lm) {
		
 		// The mode is set after installing the model, so every model passed in ends up in single
 		// selection.
 		super.setSelectionModel(lm); this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

 		return;
 		
	}
	
	/**
	 * Method used to set the default image for any rendered list item
	 * ONLY performed when the current CellRenderer is "SqlTableListCellRenderer"
	 */
	public void setIconImage(ImageIcon inImageIcon) {
		
		// Has no effect for other renderer types. A later setCellRenderer drops the icon along
		// with the old renderer.
		if (listCellRenderer instanceof SqlTableListCellRenderer)
			((SqlTableListCellRenderer)listCellRenderer).setIconImage(inImageIcon);
		
		return;
		
	}

} // End SqlTableList
