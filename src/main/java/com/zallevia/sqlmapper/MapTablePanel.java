/*
 * Editor panel for the active table: a block of fixed-position text fields for alias, collection
 * label and query extension above a JTable driven by MapTableModel. Text edits go to the frame,
 * which listens on each field's document. Cell edits reach the TableSpec through the model's own
 * listener and also through saveSpecToTree, which copies every field and row into the spec.
 * Selecting a row tells the frame which table and column spec are selected, and setSelectedRow
 * lets the frame drive that selection.
 */
package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class MapTablePanel extends JPanel {
  private SQLMapperData sqlMapperData;
  private SqlMapperFrame parentFrame;
  
  
      JTextField  tableAliasTextField =  null;
      JTextField  collectionTextField  =  null;
      private JTextField  extensionTextField =  null;
      JTable  colMapTable =  null;

      private MapTableModel  model =  null;
      private JPanel  fieldsPanel  =  new JPanel();

  public MapTablePanel(SqlMapperFrame parentFrame) {
    this.sqlMapperData = parentFrame.getData();
    this.parentFrame = parentFrame;
    JLabel label11 = new JLabel("Table Name");
    JLabel label12 = new JLabel("Alias");
    JLabel label13 = new JLabel("Collection Label");
    JLabel label14 = new JLabel("Query Extension");
    Font f = new Font("Dialog", Font.PLAIN, 12);
    label11.setFont(f);
    label12.setFont(f);
    label13.setFont(f);
    label14.setFont(f);
    label11.setForeground(Color.black);
    label12.setForeground(Color.black);
    label13.setForeground(Color.black);
    label14.setForeground(Color.black);
    label11.setBounds(10, 10, 110, 20);
    label12.setBounds(10, 40, 110, 20);
    label13.setBounds(10, 70, 110, 20);
    label14.setBounds(10, 100, 110, 20);
    // With no layout manager, each child is placed by setBounds: labels at x 10, fields at x 130,
    // rows 30 pixels apart from y 10 to y 100.
    fieldsPanel.setLayout(null);
    fieldsPanel.add(label11);
    fieldsPanel.add(label12);
    fieldsPanel.add(label13);
    fieldsPanel.add(label14);

    JLabel labelTableName = new JLabel(sqlMapperData.getActiveTableSpec().getTableName());
    labelTableName.setForeground(Color.black);
    labelTableName.setFont(f);
    labelTableName.setBounds(130, 10, 300, 20);
    tableAliasTextField = new JTextField(sqlMapperData.getActiveTableSpec().getAliasName());
    tableAliasTextField.setBounds(130, 40, 160, 20);
    tableAliasTextField.getDocument().putProperty("title", "AliasName");
    // Each edit is reported to the frame; this panel copies the alias into the spec only when
    // saveSpecToTree runs.
    tableAliasTextField.getDocument().addDocumentListener(parentFrame);
    collectionTextField = new JTextField(sqlMapperData.getActiveTableSpec().getXmlCollectionName());
    collectionTextField.setBounds(130, 70, 160, 20);
    collectionTextField.getDocument().putProperty("title", "CollectionName");
    // The frame listens to the documents and tells them apart by the "title" property.
    collectionTextField.getDocument().addDocumentListener(parentFrame);

    extensionTextField = new JTextField(sqlMapperData.getActiveTableSpec().getQueryWhereClause());
    extensionTextField.setBounds(130, 100, 160, 20);
    extensionTextField.getDocument().putProperty("title", "QueryExtension");
    extensionTextField.getDocument().addDocumentListener(parentFrame);

    fieldsPanel.add(labelTableName);
    fieldsPanel.add(tableAliasTextField);
    fieldsPanel.add(collectionTextField);
    fieldsPanel.add(extensionTextField);
    // A panel with no layout manager does not derive its size from its children, so this explicit
    // 320x140 gives the NORTH region room for the four rows ending at y 120.
    fieldsPanel.setMinimumSize(new Dimension(320,140));
    fieldsPanel.setPreferredSize(new Dimension(320,140));
    this.setLayout(new BorderLayout());
    this.add(fieldsPanel, BorderLayout.NORTH);
    
    // The model reads the active table spec now, so the table shows the table that is active when
    // the panel is built.
    model = new MapTableModel(this.parentFrame);
    colMapTable = new JTable(model);
    colMapTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane tablePane = new JScrollPane(colMapTable);
    // Keeps the table's preferred width and adds 25 pixels to its height, leaving room beside the
    // rows for the column header the scroll pane shows.
    Dimension dim = new Dimension((int)colMapTable.getPreferredSize().getWidth(), (int)colMapTable.getPreferredSize().getHeight() + 25);
    tablePane.setPreferredSize(dim);
    this.add(tablePane, BorderLayout.CENTER);
    // A second listener on the model: every cell change also runs saveSpecToTree, besides the
    // model's own tableChanged.
    model.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        saveSpecToTree();
      }
    });
    colMapTable.getSelectionModel().addListSelectionListener(selectionListener);
  }
     
  /**
   * Field initializers run before the constructor body, so this listener is non-null when the
   * constructor registers it.
   */
  ListSelectionListener selectionListener = new ListSelectionListener() {
    public void valueChanged(ListSelectionEvent e) {
      int idx = colMapTable.getSelectedRow();
      // -1 means the selection was cleared. Adjusting events are not filtered out, so a drag can
      // call the frame several times.
      if(idx == -1) return;      
      TableSpec tspec = sqlMapperData.getActiveTableSpec();
      // The row index is used directly as the column-spec index; this holds because rows were
      // built in spec order and no row sorter is installed.
      ColumnSpec cspec = tspec.getColumnSpecs().getCol(idx);
      parentFrame.setSelectedTable(tspec, cspec, MapTablePanel.this);
    }
  };

  public String getAliasName() {return tableAliasTextField.getText();}
  public String getCollectionName() {return collectionTextField.getText();}
  public String getQueryExtension() {return extensionTextField.getText();}
  
  
  
  public void saveSpecToTree() {
    Debug.trace("saving table spec to tree");
    TableSpec activeTableSpec = sqlMapperData.getActiveTableSpec();
    Debug.trace("Save Tablespec = " + activeTableSpec.getTableName());
     if(tableAliasTextField.getText() != null)
       activeTableSpec.setAliasName(tableAliasTextField.getText());
     if(collectionTextField.getText() != null)
       activeTableSpec.setXmlCollectionName(collectionTextField.getText());
     if(extensionTextField.getText() != null)
       activeTableSpec.setQueryWhereClause(extensionTextField.getText());
     // Copies every row, not only the edited one, including the read-only name column; row i goes
     // to column spec i.
     for(int i = 0; i < model.getRowCount(); i++) {
       activeTableSpec.getColumnSpecs().getCol(i).setIsSelected( (Boolean) model.getValueAt(i, 0));
       activeTableSpec.getColumnSpecs().getCol(i).field = (String) model.getValueAt(i, 1);
       activeTableSpec.getColumnSpecs().getCol(i).setAliasName( (String) model.getValueAt(i, 2));
       activeTableSpec.getColumnSpecs().getCol(i).setAttribute( (Boolean)model.getValueAt(i, 3));
     }
     Debug.trace("done. saving table spec to tree");
  }


  // this function sets row indicated by idx as selected
  public void setSelectedRow(int idx) {
    // JTable throws IllegalArgumentException for an index outside the rows; a valid call fires
    // selectionListener, which calls parentFrame.setSelectedTable.
    colMapTable.setRowSelectionInterval(idx, idx);
  }

}
