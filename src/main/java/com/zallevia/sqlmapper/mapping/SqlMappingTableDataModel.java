package com.zallevia.sqlmapper.mapping;

import com.renvinia.db.metadata.SqlColumn;
import com.renvinia.db.metadata.SqlTable;

import java.util.Properties;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * Class provide the data model for the editable table that 
 * lists a Table (SqlTable) and set the Schema Key name 
 * (ie. findMax) relating the Table (SqlTable)
 */
public class SqlMappingTableDataModel extends DefaultTableModel {

	private SqlTable 		sqlTable 		= null; 
	private Properties	schemaNames = null;
	
	public SqlMappingTableDataModel(SqlTable inTable,Properties inSchemaNames) {
		
		super();
		
		this.sqlTable     = inTable;
		this.schemaNames	= inSchemaNames;
		
		return;
		
	}
	
	public int getColumnCount() { 
		
		return 2; 
		
	}
	
	public int getRowCount() {
		
		// With no table there are no rows, so JTable never asks for cell values.
		return null == sqlTable ? 0 : sqlTable.getColumns().length;
		
	}
	
	public String getColumnName(int col) {
		
		return 0 == col ? "Column Name" : "Schema Key";
		
	}
	
	public Short getColumnType(int nRow) {
		
		SqlColumn cols[] = sqlTable.getColumns();

		return ((Short)cols[nRow].getValue("Data Type"));
		
	}

	/**
	 * Only the "Schema Key" column is editable. Column 0 shows the SqlColumn object itself.
	 */
	public boolean isCellEditable(int row, int col) { return 1 == col; }
	
	public String getColumnTypeName(int nRow) {
		
		SqlColumn cols[] = sqlTable.getColumns();
		
		return ((String)cols[nRow].getValue("Type Name"));
		
	}
	
	public Object getValueAt(int row,int col) {
		
		SqlColumn cols[] = sqlTable.getColumns();
		
		// Return the name of the column
		if (0 == col)
			return cols[row];

		// Return the (if exists) Schema Key
		return schemaNames.get(cols[row]);
		
	}

	/**
	 * The schema key is stored under the SqlColumn object, not its name. getValueAt reads it back
	 * with the same object from getColumns(). A null aValue makes Properties, which is a
	 * Hashtable, throw NullPointerException.
	 */
	public void setValueAt(Object aValue,int row,int column) {
	
		// Only column 1 can be set / edited
		if (1 == column && row < this.getRowCount()) {
			
			SqlColumn cols[] = sqlTable.getColumns();
			
			// Add the key to the properties
			schemaNames.put(cols[row],aValue);
			
			// Notifies listeners about this single cell only, so views redraw just that cell.
			this.fireTableChanged(new TableModelEvent(this,row,row,column));
			
		}
		
		return;
		
	}
	
} // End Class SqlMappingTableDataModel
