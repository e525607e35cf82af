/*
 * Wizard page where the user chooses the primary key columns of the table picked on the tables
 * screen. onPageCreate stores the owning dialog; onShowPage and commit both need it to fetch the
 * "tablesScreen" page, so onPageCreate must run first. Each time the page is shown, refreshList
 * reloads the column list from the table spec and pre-fills the key list from the active schema's
 * primary key metadata. The arrow buttons then move columns in and out through actionPerformed,
 * and commit turns the final key list into a KeySpec stored on the selected table spec.
 */
package com.zallevia.sqlmapper.guiscreens;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.ColumnSpec;
import com.zallevia.sqlmapper.ColumnSpecDataCollection;
import com.zallevia.sqlmapper.KeySpec;
import com.zallevia.sqlmapper.SqlMapperDataWrapper;
import com.zallevia.sqlmapper.TableSpec;
import com.zallevia.sqlmapper.wiz.WizScreen;
import com.zallevia.sqlmapper.wiz.WizardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListModel;

public class PrimaryKeyScreen
    extends JPanel implements ActionListener, WizScreen {
  private String parentTitle = "";
  public final static String PAGE_NAME = "primarykey";
  JPanel msgPanel = new JPanel();
  /**
   * allFieldsModel holds column strings. keyFieldsModel holds ColumnSpec objects, and
   * actionPerformed and getKeySelection cast its elements to ColumnSpec.
   */
  DefaultListModel allFieldsModel, keyFieldsModel;

  /**
   * Columns of the current table. refreshList sets this and getColumnSpec searches it to turn
   * names into ColumnSpec objects; it is null until the page is first shown.
   */
  private ColumnSpecDataCollection colSpecs = null;
  JTextPane msgTextPane = new JTextPane();
  JPanel middlePane = new JPanel();
  JPanel leftMiddlePane = new JPanel();
  JPanel rightMiddlePane = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JList allFieldsList = new JList();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JScrollPane jScrollPane2 = new JScrollPane();
  JList keyFieldsList = new JList();
  JLabel jLabel2 = new JLabel();
  BorderLayout borderLayout3 = new BorderLayout();
  GridLayout gridLayout1 = new GridLayout();
  JButton jButton2 = new JButton();
  JButton jButton1 = new JButton();
  JPanel buttonPanel = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  private WizardDialog parentDlg;
  private TableSpec selectedTableSpec;
  private SqlMapperDataWrapper sqlMapperDataWrapper;
  private KeySpec selectedKeySpec;

  public PrimaryKeyScreen(String parentTitle,
                          SqlMapperDataWrapper dataWrapper) {
    this.parentTitle = parentTitle;
    this.sqlMapperDataWrapper = dataWrapper;
    this.setSize(420, 314);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds both list models from scratch, so key edits made earlier are discarded each time the
   * page is shown again. When the schema reports primary key columns, each name is resolved
   * through getColumnSpec. When it reports null, the table's first column is offered as the
   * default key; for example, a table with columns id and name and no declared key starts with id
   * in the key list.
   */
  private void refreshList() throws SQLException {
    colSpecs = selectedTableSpec.getColumnSpecs();
    allFieldsModel = new DefaultListModel();
    for (int i = 0; i < colSpecs.size(); i++) {
      allFieldsModel.addElement(colSpecs.getCol(i).toString());
    }
    allFieldsList.setModel(allFieldsModel);
    keyFieldsModel = new DefaultListModel();
    Debug.trace("Getting primary keys: for table ["
                + selectedTableSpec.getTableName() + "] "
                + "in schema ["
                + sqlMapperDataWrapper.getActiveSchema().toString() +
                "]");
    // Looks the table up again by name in the active schema to read its declared primary key
    // columns.
    Vector pkCols = sqlMapperDataWrapper.getActiveSchema().getTable(
        selectedTableSpec.getTableName()).getPrimaryKeyCols();
    if (pkCols != null) {
      for (int i = 0; i < pkCols.size(); i++) {
        keyFieldsModel.addElement(getColumnSpec(pkCols.get(i).toString()));
      }
    }
    else {
      keyFieldsModel.addElement(selectedTableSpec.getColumnSpecs().getCol(0));
    }
    keyFieldsList.setModel(keyFieldsModel);
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    this.setMinimumSize(new Dimension(420, 314));
    this.setPreferredSize(new Dimension(420, 314));
    msgTextPane.setText(
        "Select the columns that comprise the table\'s primary key.");
    msgPanel.setLayout(gridBagLayout1);
    middlePane.setLayout(gridLayout1);
    leftMiddlePane.setLayout(borderLayout2);
    rightMiddlePane.setLayout(borderLayout3);
    jLabel1.setText("All fields");
    jLabel2.setText("Key Fields");
    jButton2.setText("<-");
    jButton2.setActionCommand("<-");
    jButton2.addActionListener(this);

    jButton1.setText("->");
    jButton1.setActionCommand("->");
    jButton1.addActionListener(this);

    buttonPanel.setLayout(gridBagLayout2);
    this.add(msgPanel, BorderLayout.NORTH);
    msgPanel.add(msgTextPane,
                 new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 22, 0), 64, 9));
    // The default GridLayout is a single row, so the field list, the buttons and the key list sit
    // side by side in this order.
    middlePane.add(leftMiddlePane, null);
    middlePane.add(buttonPanel, null);
    middlePane.add(rightMiddlePane, null);
    leftMiddlePane.add(jScrollPane1, BorderLayout.CENTER);
    leftMiddlePane.add(jLabel1, BorderLayout.NORTH);
    buttonPanel.add(jButton1,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(55, 22, 0, 37), 22, 4));
    buttonPanel.add(jButton2,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(33, 22, 57, 37), 22, 3));
    jScrollPane1.getViewport().add(allFieldsList, null);
    rightMiddlePane.add(jScrollPane2, BorderLayout.CENTER);
    rightMiddlePane.add(jLabel2, BorderLayout.NORTH);
    jScrollPane2.getViewport().add(keyFieldsList, null);
    this.add(middlePane, BorderLayout.CENTER);
  }

  /**
   * Any command other than "<-" is treated as "->" and adds the selected field to the key list;
   * "<-" removes the selected key. Adding compares the selected string with each key's toString,
   * so a column already in the key list, say "id", triggers a message and is not added twice.
   */
  public void actionPerformed(ActionEvent ae) {
    if (!ae.getActionCommand().equals("<-")) {
      if (allFieldsList.isSelectionEmpty()) {
        return;
      }

      String field = (String) allFieldsList.getSelectedValue();
      boolean found = false;
      for (int i = 0; i < keyFieldsModel.size(); i++) {
        String key = ( (ColumnSpec) keyFieldsModel.getElementAt(i)).toString();
        if (key.equals(field)) {
          found = true;
          break;
        }
      }
      if (!found) {
        // Stores the resolved ColumnSpec rather than the string, because getKeySelection and the
        // duplicate check cast each key element to ColumnSpec.
        keyFieldsModel.addElement(getColumnSpec(field));
      }
      else {
        JOptionPane.showMessageDialog(this,
            "The column has already been added.");
      }
    }
    else {
      if (keyFieldsList.isSelectionEmpty()) {
        return;
      }
      keyFieldsModel.remove(keyFieldsList.getSelectedIndex());
    }

  }

  /**
   * Linear search that matches the name against each column's field. A name with no match throws,
   * which in refreshList stops the key list from being filled.
   */
  private ColumnSpec getColumnSpec(String fieldname) {
    for (int j = 0; j < colSpecs.size(); j++) {
      if (colSpecs.getCol(j).field.equals(fieldname)) {
        return colSpecs.getCol(j);
      }
    }
    throw new RuntimeException("Invalid primary key field : " + fieldname);
  }

  /**
   * Copies the key list's current model into an array in display order, and that becomes the
   * KeySpec's field order.
   */
  public ColumnSpec[] getKeySelection() {
    ListModel lm = keyFieldsList.getModel();
    ColumnSpec[] cspec = new ColumnSpec[lm.
        getSize()];
    for (int i = 0; i < cspec.length; i++) {
      cspec[i] = (ColumnSpec) lm.getElementAt(i);
    }
    return cspec;
  }

  public JPanel getPanel() {
    return null;
  }

  /**
   * An empty key list shows a message and throws, so nothing is committed. Otherwise a new KeySpec
   * is built and attached to the table spec held by the tables screen.
   */
  public void commit() throws Exception {
    if (keyFieldsList.getModel().getSize() == 0) {
      JOptionPane.showMessageDialog(this,
                                    "You should select at least one primary key.");
      throw new Exception("No key selected.");
    }
    selectedKeySpec = new KeySpec();
    selectedKeySpec.setKeyFields(getKeySelection());
    TablesScreen tablesScreen = (TablesScreen) parentDlg.getScreenByName(
        "tablesScreen");
    (tablesScreen.getSelectedTableSpec()).setKeySpec(selectedKeySpec);
  }

  public String getParentTitle() {
    return parentTitle;
  }

  public KeySpec getSelectedKeySpec() {
    return selectedKeySpec;
  }

  public void setParentTitle(String parentTitle) {
    this.parentTitle = parentTitle;
  }

  /**
   * Re-reads the table chosen on the tables screen every time, so going back and choosing another
   * table changes what this page lists. An SQLException from refreshList is ignored.
   */
  public void onShowPage() {
    TablesScreen tableScr = (TablesScreen) parentDlg.getScreenByName(
        "tablesScreen");
    selectedTableSpec = tableScr.getSelectedTableSpec();
    try {
      refreshList();
    }
    catch (SQLException sqlEx) {}
  }

  public void onPageCreate(WizardDialog dlg) {
    this.parentDlg = dlg;
  }

  public String getPageName() {
    return PrimaryKeyScreen.PAGE_NAME;
  }
}
