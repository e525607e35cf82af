package com.zallevia.sqlmapper.table;

import com.renvinia.db.metadata.SqlColumn;
import com.renvinia.db.metadata.SqlTable;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * This class represents the data model for the root JTable that 
 * lists a various columns of data 
 * example: Table name(s)
 *          Column Name(s)
 *          Data Type Name(s)
 */
public class SqlTableDataModel extends AbstractTableModel {

	private SqlTable table  = null; 
	private Vector   fields = new Vector();
	
	public SqlTableDataModel(SqlTable inTable) {
		
		super();
		
		table = inTable;
		
		return;
		
	}
	
	/** 
	 *  Method used to add a field (set column name) to the table.
	 *  This method will only add the field when it is a valid 
	 *  property of com.renvinia.db.metadata.SqlColumn.
	 */
	public void addField(String sFieldName) { 
		
		// Names that are not SqlColumn properties are dropped silently. Column count and order
		// follow only the accepted calls.
		if (SqlColumn.isValidProperty(sFieldName))
			fields.add(sFieldName);
		
		return;

	}
	
	/** 
	 * Method used to return the embedded table used by this data model 
	 */
	public SqlTable getSqlTable() {
		
		return table;
		
	}
	
	/** 
	 * Method used to obtain the properties (eg type: "Column Name") of a SQL column 
	 */
	public Object getSqlColumnValue(int nRow,String sValue) {
		
		// nRow indexes getColumns() directly, so a view row must equal a model row.
		SqlColumn cols[] = table.getColumns();
		
		return cols[nRow].getValue(sValue);
		
	}
	
	public int getColumnCount() { return fields.size(); }
	
	/**
	 * Needs a non-null table. Each SQL column is one row.
	 */
	public int getRowCount() { return table.getColumns().length; }
	
	public String getColumnName(int col) { return (String)fields.get(col); }
	
	public Object getValueAt(int row,int col) {
		
		SqlColumn cols[] = table.getColumns();
		
		// col picks the property name in the order the fields were added.
		return cols[row].getValue((String)fields.get(col));
		
	}

} // End SqlTableDataModel
