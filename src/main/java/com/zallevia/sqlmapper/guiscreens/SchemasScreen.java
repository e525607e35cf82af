/*
 * Wizard page that lists the schemas of the connected database so the user can pick one. It reads
 * the connector from the SQLMapperData object passed in and refreshes the list every time the page
 * is shown. On commit it stores the chosen schema as that object's active schema.
 */
package com.zallevia.sqlmapper.guiscreens;

import com.zallevia.sqlmapper.SQLMapperData;
import com.zallevia.sqlmapper.wiz.WizScreen;
import com.zallevia.sqlmapper.wiz.WizardDialog;
import com.renvinia.db.metadata.SqlDatabase;
import com.renvinia.db.metadata.SqlSchema;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class SchemasScreen
    extends JPanel implements WizScreen {

  JPanel jPanel1 = null;
  JPanel jPanel2 = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Single-selection list whose elements come straight from SqlDatabase.getSchemas; commit casts
   * the selected element to SqlSchema.
   */
  public JList schemaList = new JList();
  private String parentTitle = "";
  public final static String PAGE_NAME = "schemas";

  private SQLMapperData newSqlMapperData;

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  BorderLayout borderLayout1 = new BorderLayout();

  public SchemasScreen(String parentTitle, SQLMapperData newDataObj) {
    this.parentTitle = parentTitle;
    this.setSize(420, 314);

    // Header panel built from two message lines; the leading spaces are part of the displayed
    // text.
    jPanel1 = MessageBuilder.makeMessageLable(new String[] {
        " Please select the database schema",
        " you wish to use."});

    Border brd = BorderFactory.createTitledBorder(BorderFactory.
                                                  createEtchedBorder(),
                                                  " Schemas ",
                                                  TitledBorder.DEFAULT_JUSTIFICATION,
                                                  TitledBorder.DEFAULT_POSITION,
                                                  new Font("Dialog", Font.PLAIN, 12),
                                                  Color.black);
    jPanel2.setBorder(brd);

    newSqlMapperData = newDataObj;

    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jPanel2.setLayout(gridBagLayout1);
    schemaList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.add(jPanel1, BorderLayout.NORTH);
    this.add(jPanel2, BorderLayout.CENTER);
    // The large top and side insets keep the schema list small and centred inside the titled
    // border.
    jPanel2.add(jScrollPane1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(97, 75, 15, 68), 0, 0));
    jScrollPane1.getViewport().add(schemaList, null);
  }

  /**
   * Replaces the list model with a fresh one each time, which drops any previous selection. When
   * the connector has no SqlDatabase, the old list is left untouched.
   */
  public void refreshSchemas() {
    SqlDatabase sqlDb = null;
    sqlDb = newSqlMapperData.getDatabaseConnector().getSqlDatabase();
    if (sqlDb == null) {
      return;
    }
    Vector schemas = sqlDb.getSchemas();
    DefaultListModel dlm = new DefaultListModel();
    for (int i = 0; i < schemas.size(); i++) {
      dlm.addElement(schemas.get(i));
    }
    schemaList.setModel(dlm);
  }

  public JPanel getPanel() {
    return this;
  }

  /**
   * An empty selection shows a message and throws, so no active schema is set; otherwise the
   * single selected schema becomes the data object's active schema.
   */
  public void commit() throws Exception {
    if (schemaList.isSelectionEmpty()) {
      JOptionPane.showMessageDialog(this,
                                    "Please select a Schema");
      throw new Exception("No schema selected");
    }
    newSqlMapperData.setActiveSchema( (SqlSchema) schemaList.getSelectedValue());
  }

  public String getParentTitle() {
    return parentTitle;
  }

  public void setParentTitle(String parentTitle) {
    this.parentTitle = parentTitle;
  }

  public void doNext() {

  }

  public void onShowPage() {
    this.refreshSchemas();
  }

  public void onPageCreate(WizardDialog dlg) {

  }

  public String getPageName() {
    return SchemasScreen.PAGE_NAME;
  }

}
