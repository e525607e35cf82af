/*
 * Table model that mirrors the active TableSpec's column specs as rows of select flag, column
 * name, alias and attribute flag, and writes each cell change straight back into the matching
 * ColumnSpec. After writing, it passes the spec to SQLMapperData.updateTableSpec and asks the
 * frame to reveal the active table in both trees.
 */
package com.zallevia.sqlmapper;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class MapTableModel extends DefaultTableModel implements TableModelListener {

  private SQLMapperData sqlMapperData;
  private SqlMapperFrame parentFrame;
  
  public MapTableModel(SqlMapperFrame parentFrame) {
    // One row per column spec and four columns; row i always stands for column spec i.
    super(parentFrame.getData().getActiveTableSpec().getColumnSpecs().size(), 4);
    this.sqlMapperData = parentFrame.getData();
    this.parentFrame = parentFrame;
    ColumnSpecDataCollection columnSpecs = sqlMapperData.getActiveTableSpec().getColumnSpecs();
    setColumnIdentifiers(new String[] { "Select", "Column Name", "Alias", "Attribute" });
    for(int row = 0; row < columnSpecs.size(); row++) {
      setValueAt(new Boolean(columnSpecs.getCol(row).isSelected()), row, 0);
      setValueAt(columnSpecs.getCol(row).field, row, 1);
      setValueAt(columnSpecs.getCol(row).getAliasName(), row, 2);
      setValueAt(new Boolean(columnSpecs.getCol(row).isAttribute()), row, 3);
    }
    // Added after the fill loop, so the initial setValueAt calls do not write back into the spec.
    addTableModelListener(this);    
  }
  
  
   public Class getColumnClass(int col) {
     // Boolean for columns 0 and 3 makes JTable render and edit them as check boxes.
     if(col != 0 && col != 3) {
       return String.class;
     }
     else {
       return Boolean.class;
     }
   }
   
   public void tableChanged(TableModelEvent tme) {
     TableSpec activeTableSpec = sqlMapperData.getActiveTableSpec();
     int row = tme.getFirstRow();
     // For events not tied to one column (ALL_COLUMNS, -1), no branch runs, but the update and
     // tree refresh below still happen.
     int col = tme.getColumn();
     if(col == 0) {
       activeTableSpec.getColumnSpecs().getCol(row).setIsSelected((Boolean)this.getValueAt(row,0));
     }
     else if(col == 1) {
       activeTableSpec.getColumnSpecs().getCol(row).field = (String) this.getValueAt(row, 1);
     }
     else if(col == 2) {
       activeTableSpec.getColumnSpecs().getCol(row).setAliasName((String) this.getValueAt(row, 2));
     }
     else if(col == 3) {
       activeTableSpec.getColumnSpecs().getCol(row).setAttribute((Boolean)this.getValueAt(row,3));
     }
     
     sqlMapperData.updateTableSpec(activeTableSpec);
     parentFrame.scrollAndExpandToActiveTableInTableTree();
     parentFrame.scrollAndExpandToActiveTableInXmlTree();
  }
  public boolean isCellEditable(int row, int column) {
    // Column 1 is read-only in the table; its branch in tableChanged runs only for programmatic
    // setValueAt.
    if(column == 1) return false;
    return true;
  }


}
