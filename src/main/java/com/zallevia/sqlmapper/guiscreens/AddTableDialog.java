package com.zallevia.sqlmapper.guiscreens;

import com.zallevia.sqlmapper.ColumnSpec;
import com.zallevia.sqlmapper.ColumnSpecDataCollection;
import com.zallevia.sqlmapper.LinkSpec;
import com.zallevia.sqlmapper.SqlMapperDataWrapper;
import com.zallevia.sqlmapper.SqlMapperFrame;
import com.zallevia.sqlmapper.TableSpec;
import com.zallevia.sqlmapper.TableSpecDataCollection;
import com.zallevia.sqlmapper.wiz.WizardDialog;

import javax.swing.JFrame;

public class AddTableDialog extends WizardDialog {

  boolean multiSchema = true;
  SqlMapperFrame parentFrame = null;
  private static AddTableDialog _instance = null;

  private TablesScreen         tablesScreen;
  private PrimaryKeyScreen     priKeyScreen;
  private KeyGeneratorScreen   keyGenScreen;

  private KGPropertiesScreen   keyGenPropsScreen;
  private LinkScreen           linkScreen;
  private TableSpecDataCollection  allTablesInSchema;
  private TableSpec            tableSpecToAdd;
  private TableSpec            parentTableSpec;
  private SqlMapperDataWrapper   sqlMapperDataWrapper;

  /**
   * Builds a fresh modal wizard each call and blocks until it closes. Returns true only when the
   * modal result is OK. The last dialog stays reachable through getInstance.
   */
  public static boolean execute(JFrame  parent,
                                SqlMapperDataWrapper sqlMapperData) {
    _instance = new AddTableDialog(parent, sqlMapperData);
    // The dialog is modal, so this returns only after the user closes it. The result is read after
    // dispose.
    _instance.setVisible(true);
    _instance.dispose();
    return (_instance.getModalResult() == WizardDialog.OK);
  }

  public static AddTableDialog getInstance() {
    return _instance;
  }

  private AddTableDialog(JFrame parent, SqlMapperDataWrapper sqlMapperData) {
    super(parent, "Add table wizard", true);
    // The parent must be a SqlMapperFrame or this cast throws.
    parentFrame = (SqlMapperFrame)parent;

    //we need this list to allow the selection of tables
    allTablesInSchema = sqlMapperData.getAllTableSpecsInSchema();

    sqlMapperDataWrapper = sqlMapperData;

    createScreens();
    try {
      setSize(420, 377);
      setLocationRelativeTo(this);
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void createScreens() {
      tablesScreen = new TablesScreen("Table Selection",
          sqlMapperDataWrapper, true, true);
      priKeyScreen = new PrimaryKeyScreen("Primary Key Selection",
          sqlMapperDataWrapper);
      keyGenScreen = new KeyGeneratorScreen("Key Generator Selection",
                                            sqlMapperDataWrapper);
      keyGenPropsScreen = new KGPropertiesScreen("Key Generator Properties",
          sqlMapperDataWrapper);
      //the link screen is only needed when the schema has tables
      if (sqlMapperDataWrapper.getAllTableSpecsInSchema().size() > 0)
        linkScreen = new LinkScreen("Table Relationship Mapping",
            sqlMapperDataWrapper);
  }

  private void jbInit() throws Exception {
      addPage("tablesScreen", tablesScreen);
      addPage("primarykey", priKeyScreen);
      addPage("keygentype", keyGenScreen);
      addPage("keygenprops", keyGenPropsScreen);

      // The link page is offered only when the mapping already holds tables to link to. doFinish
      // checks the same condition before reading the link screen.
      if (!parentFrame.isMappingEmpty()) {
        addPage("linkscreen", linkScreen);
      }
  }

  public void doFinish() throws Exception {
     //get the newly selected table
     tableSpecToAdd = tablesScreen.getSelectedTableSpec();

     // Link settings are filled in only for a non-empty mapping. This matches the pages added in
     // jbInit.
     if (!parentFrame.isMappingEmpty()) {
       if (tableSpecToAdd.getLinkSpec() == null) {
         tableSpecToAdd.setLinkSpec(new LinkSpec());
       }

       //link type is text here per LinkScreen
       tableSpecToAdd.getLinkSpec().setType(linkScreen.getLinkDirAsText());

       //get the field(s) on which to relate the parent/child tables
       //For reverse-type link, it's child tablespec otherwise it's
       //parent table spec
       if (tableSpecToAdd.getLinkSpec().getType().equals("reverse"))
           tableSpecToAdd.getLinkSpec()
           .setFields(new ColumnSpecDataCollection(linkScreen.getSelectedChildLinkFields()));
       else
           tableSpecToAdd.getLinkSpec()
           .setFields(new ColumnSpecDataCollection(linkScreen.getSelectedParentLinkFields()));

      //make linked-fields of current tablespec to be not-selected
      if (tableSpecToAdd.getLinkSpec().getType().equals("reverse")) {
        // For a reverse link the chosen fields are columns of the new table itself, so they are
        // deselected there.
        ColumnSpecDataCollection  colSpecs = tableSpecToAdd.getColumnSpecs();
        for (int i = 0; i < colSpecs.size(); i++)
          if (tableSpecToAdd.isLinkField(colSpecs.getCol(i).field))
            colSpecs.getCol(i).setIsSelected(false);
      }
      else {
        //make linked-fields of parent tablespec to be not-selected
        //get the parent tablespec
        parentTableSpec = sqlMapperDataWrapper.getActiveTableSpecCopy();
        // Parent link columns are deselected in the copy returned by getActiveTableSpecCopy. The
        // caller gets that copy through getParentTableSpec.
        if (parentTableSpec != null) {
          LinkSpec      linkSpec = tableSpecToAdd.getLinkSpec();
          ColumnSpecDataCollection colSpecs = linkSpec.getFields();
          for (int i = 0; i < colSpecs.size() ; i++) {
            // Each link field is looked up by its field name among the parent's columns.
            ColumnSpec colSpec = (ColumnSpec)
                parentTableSpec.getColumnSpecs().get(colSpecs.getCol(i).field);
            colSpec.setIsSelected(false);
          }
        }
      }
   } //end if
  }

  public TableSpec getTableSpecToAdd() {
    return tableSpecToAdd;
  }

  public TableSpec getParentTableSpec() {
    return parentTableSpec;
  } 
}
