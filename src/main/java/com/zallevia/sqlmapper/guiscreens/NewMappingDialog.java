/*
 * Runs the wizard that builds a new mapping. The constructor creates every screen around one
 * shared SQLMapperData object, and jbInit then registers them as pages. In normal mode the user
 * picks a driver and a schema. In tutorial mode those two pages are skipped, and the dialog
 * connects through the "Tutorial" driver template before the tables page appears. doFinish adds
 * the table spec chosen on the tables screen to the shared object, which callers read back through
 * getNewSqlMapperDataObject once execute returns.
 */
package com.zallevia.sqlmapper.guiscreens;

import com.zallevia.sqlmapper.DatabaseConnector;
import com.zallevia.sqlmapper.SQLMapperData;
import com.zallevia.sqlmapper.SqlMapperDataWrapper;
import com.zallevia.sqlmapper.SqlMapperFrame;
import com.zallevia.sqlmapper.TableSpec;
import com.zallevia.sqlmapper.config.DbDriver;
import com.zallevia.sqlmapper.config.DbDriverTemplate;
import com.zallevia.sqlmapper.config.DriverTemplates;
import com.zallevia.sqlmapper.wiz.WizardDialog;

import java.io.InputStream;

import javax.swing.JFrame;

public class NewMappingDialog
    extends WizardDialog {
  /**
   * Holds the dialog most recently built by execute, so getInstance still returns it after that
   * dialog has been disposed.
   */
  private static NewMappingDialog _instance = null;

  private boolean tutorialMode = false;

  private WelcomeScreen welcomeScreen;
  private ConnectionScreen2 connScreen2;
  private SchemasScreen schemasScreen;
  private TablesScreen tablesScreen;
  private PrimaryKeyScreen priKeyScreen;
  private KeyGeneratorScreen keyGenScreen;
  private KGPropertiesScreen keyGenPropsScreen;

  private SqlMapperFrame parent = null;

  /**
   * The one data object every page fills in; the schema screen gets it directly and the later
   * screens get it through a single SqlMapperDataWrapper built around it.
   */
  private SQLMapperData newSqlMapperDataObject = new SQLMapperData();

  private boolean showWelcomePage = true;

  private NewMappingDialog(JFrame parent, boolean showWelcomePage,
                           boolean tutorialMode) {
    super(parent, "Welcome to SQLMapper", true);
    this.parent = (SqlMapperFrame)parent;
    this.showWelcomePage = showWelcomePage;
    this.tutorialMode = tutorialMode;
    createPages();
    try {
      this.setSize(420, 377);
      this.setLocationRelativeTo(parent);
      jbInit();

      // jbInit has already opened the tutorial connection, so the tables screen is asked to load
      // its contents at once.
      if (tutorialMode) {
        tablesScreen.onShowPage();
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void createPages() {
    SqlMapperDataWrapper dataWrapper = new SqlMapperDataWrapper(
        newSqlMapperDataObject);
    welcomeScreen = new WelcomeScreen("Welcome To SQLMapper");
    connScreen2 = new ConnectionScreen2("Driver Selection");
    schemasScreen = new SchemasScreen("Schema Selection",
                                      newSqlMapperDataObject);
    tablesScreen = new TablesScreen("Table Selection", dataWrapper);
    priKeyScreen = new PrimaryKeyScreen("Primary Key Selection", dataWrapper);
    keyGenScreen = new KeyGeneratorScreen("Key Generation Type Selection",
                                          dataWrapper);
    keyGenPropsScreen = new KGPropertiesScreen("Key Generator Properties",
                                               dataWrapper);

  }

  /**
   * Pages are added in this order: welcome, connection, schemas, tables, primary key, key type,
   * key properties. Later screens fetch each other by these names, for example PrimaryKeyScreen
   * asks for "tablesScreen", so renaming a page breaks that lookup.
   */
  private void jbInit() throws Exception {

    if (showWelcomePage) {
      addPage("welcome", welcomeScreen);
    }

    if (!tutorialMode) {

      addPage("connection", connScreen2);
      addPage(schemasScreen.getPageName(), schemasScreen);
    }
    else {
      new DatabaseConnector();
      DriverTemplates allTemplates = newSqlMapperDataObject.
          getAllDbDriverTemplates();
      DbDriverTemplate tutorialDriverTemplate = allTemplates.getTemplateForName(
          "Tutorial");
      // If the configured templates have no "Tutorial" entry, the bundled SqlMapperConfig.xml is
      // read from the classpath and searched again.
      if (tutorialDriverTemplate == null) {
        InputStream is = DriverTemplates.class.
            getClassLoader().getResourceAsStream(
            "com/zallevia/sqlmapper/SqlMapperConfig.xml");
        allTemplates = new DriverTemplates(is);
        is.close();
        tutorialDriverTemplate = allTemplates.getTemplateForName("Tutorial");
      }
      // If neither source defines the template, this call throws, and the constructor's catch only
      // prints the stack trace.
      DbDriver tutorialDriver = tutorialDriverTemplate.getDriverInstance();
      newSqlMapperDataObject.setDatabaseConnector(new DatabaseConnector(
          tutorialDriver));
      // The active schema is copied from the connector only when the connection succeeded;
      // otherwise it is not set here.
      newSqlMapperDataObject.getDatabaseConnector().openDatabase(true, this);
      if (newSqlMapperDataObject.getDatabaseConnector().isConnected()) {
        newSqlMapperDataObject.setActiveSchema(newSqlMapperDataObject.getDatabaseConnector().
                                               getActiveSchema());
      }
    }

    addPage("tablesScreen", tablesScreen);
    addPage(this.priKeyScreen.getPageName(), priKeyScreen);
    addPage("keygentype", keyGenScreen);
    addPage("keygenprops", keyGenPropsScreen);

  }

  /**
   * Adds the TableSpec picked on the tables screen to the shared data object.
   */
  public void doFinish() throws Exception {
    TableSpec selectedTableSpec = tablesScreen.getSelectedTableSpec();
    newSqlMapperDataObject.addTableSpec(selectedTableSpec);
  }

  /**
   * Builds a fresh dialog, replacing the previous instance, and shows it. It disposes the dialog
   * once setVisible returns and reports true only when the modal result equals WizardDialog.OK.
   */
  public static boolean execute(JFrame parent, boolean showWelcomePage,
                                boolean tutorialMode) {
    _instance = new NewMappingDialog(parent, showWelcomePage, tutorialMode);
    _instance.setVisible(true);
    _instance.dispose();
    return (_instance.getModalResult() == WizardDialog.OK);
  }

  /**
   * True whenever the welcome screen's create radio button is not selected.
   */
  public boolean isOpenExistingMapping() {
    return !welcomeScreen.createRadioButton.isSelected();
  }

  public SQLMapperData getNewSqlMapperDataObject() {
    return newSqlMapperDataObject;
  }

  public static NewMappingDialog getInstance() {
    return _instance;
  }
}
