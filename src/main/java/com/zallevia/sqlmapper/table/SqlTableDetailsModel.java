package com.zallevia.sqlmapper.table;

import com.renvinia.db.metadata.SqlColumn;
import com.renvinia.db.metadata.SqlTable;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** 
 * Data model for table that displays SQL "Column Information" 
 */
public class SqlTableDetailsModel extends AbstractTableModel {

	private SqlTable table  = null; 
	private Vector   fields = new Vector();
	private JTable   parentTable = null;
	
	/**
	 * The rows are the properties, not the columns. The values follow whichever row is selected in
	 * inParentTable.
	 */
	public SqlTableDetailsModel(SqlTable inTable, JTable inParentTable) {

		super();
		
		table = inTable;
		
		parentTable = inParentTable;
		
		// Call order sets the row order. Any name SqlColumn rejects leaves no row.
		this.addField("Column Name");
		this.addField("Data Type");
		this.addField("Type Name");
		this.addField("Column Size");
		this.addField("Decimal Digits");
		this.addField("Precision Radix");
		this.addField("Nullable");
		this.addField("Remarks");
		this.addField("Default");
		this.addField("Char Octet Length");
		this.addField("Ordinal Position");
		this.addField("Is Nullable");
		
		return;
		
	}

	/** 
	 * Method used to add a field (set column name) to the table.
	 * This method will only add the field when it is a valid 
	 * property of com.renvinia.db.metadata.SqlColumn.
	 */
	private void addField(String sFieldName) { 
		
		if (SqlColumn.isValidProperty(sFieldName))
			fields.add(sFieldName);
		
		return;
		
	}

	public int getColumnCount() { return 2; }

	public int getRowCount() { return fields.size(); }

	public String getColumnName(int col) { 
			switch (col) {
				case 0:	return "Property";
				case 1:	return "Value"; 
				// Only two columns exist. Any other index gets a placeholder title.
				default: return "ERROR";
			}
		}
	
	public Object getValueAt(int row,int col) {
		
		// Field Name
  	if (0 == col)
  		return fields.get(row);
  		
  	// Field Value
  	else if (1 == col) {
	
			// The parent's selected view row is used as an index into this table's columns. So the
			// parent must list the same SqlTable's columns in the same order.
			int nCurColumn = parentTable.getSelectedRow();
			
    	// Selected column (not set (-1)) 
    	if (nCurColumn >= 0) {
			
    		SqlColumn column = table.getColumns()[nCurColumn];
			
    		return column.getValue((String)fields.get(row));
    		
    	} 
  	
  	} 
		
		// Shown when nothing is selected or the column is neither 0 nor 1.
		return "";
		
	}

} // End SqlTableDetailsModel
