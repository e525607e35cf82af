package com.zallevia.sqlmapper;

import com.zallevia.sqlmapper.config.DbDriver;
import com.zallevia.sqlmapper.events.SqlMapperActionEvent;
import com.renvinia.db.metadata.SqlDatabase;
import com.renvinia.db.metadata.SqlSchema;
import com.renvinia.db.metadata.SqlTable;
import com.renvinia.util.EventMulticaster;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.ElementHierarchyException;
import com.renvinia.xml.XMLDocument;

import java.sql.Connection;
import java.util.Vector;

/**
 * Holds the opened database, its active schema and the known database drivers,
 * and broadcasts SqlMapperActionEvents when they change.
 *
 */
public class SqlMapperDataModel {
  private Vector sqlDrivers;
  private SqlDatabase sqlDatabase;
  private SqlSchema activeSchema;
  private XMLDocument driverConfig;

  public SqlMapperDataModel() {
    sqlDrivers = new Vector();
    sqlDatabase = null;
    activeSchema = null;
    driverConfig = null;
  }

  /**
   * Open a database through the given driver.
   */
  public void openDatabase(DbDriver drv) throws Exception {
    openDatabase(drv.connect());
  }

  /**
   * Open a database.
   * This sends an event with the schemas, and opens the schema if there is only one.
   */
  public void openDatabase(Connection conn) throws Exception {
    // Replaces any earlier database. activeSchema is not cleared here, so with several schemas it
    // keeps its old value until one is opened.
    sqlDatabase = new SqlDatabase(conn);

    // After open, send a single event with all schemas
    EventMulticaster.sendEvent(new SqlMapperActionEvent(sqlDatabase.getSchemas(), SqlMapperActionEvent.EVT_DatabaseLoaded));

    // With zero or several schemas nothing is opened, and openObject must be called with the
    // chosen schema.
    if (1 == sqlDatabase.getSchemas().size()) {
      activeSchema = (SqlSchema) sqlDatabase.getSchemas().get(0);
      openActiveSchema();
    }
  }

  /** Support the 'Open' transition by generating the correct event based on the instance type **/
  public void openObject(Object object) {
    // A table sends a type 3 event without touching activeSchema. Any other object is ignored.
    if (object instanceof SqlSchema) {
      activeSchema = (SqlSchema) object;
      openActiveSchema();
    } else if (object instanceof SqlTable) {
      EventMulticaster.sendEvent(new SqlMapperActionEvent(object, SqlMapperActionEvent.EVT_TableSelected));
    }
  }

  /**
   * Handles the 'activation' of the active schema by sending an event for it.
   */
  private void openActiveSchema() {
    EventMulticaster.sendEvent(new SqlMapperActionEvent(activeSchema, SqlMapperActionEvent.EVT_SchemaSelected));
  }

  /**
   * Load SQL Driver objects from an xml document.
   */
  private void loadSqlDrivers() {
    if (null == driverConfig) {
      return;
    }

    try {
      DocElement docEl = driverConfig.getRoot();
      docEl = docEl.getChildFailFast("Drivers");
      // A missing "Drivers" element throws and is caught, leaving the list unchanged. Drivers are
      // appended, so loading twice creates duplicates.
      DocElement[] drivers = docEl.getChildren("Driver");
      for (int nDriver = 0; nDriver < drivers.length; nDriver++) {
        DbDriver driver = new DbDriver();
        driver.loadFromXml(drivers[nDriver]);
        sqlDrivers.add(driver);
      }
    } catch (ElementHierarchyException e) {
      e.printStackTrace();
    }
  }

  //
  // Accessors
  //

  public Vector getDbDrivers() {
    // Returns the live Vector, not a copy; changes made by callers change the model.
    return sqlDrivers;
  }

  public SqlDatabase getSqlDatabase() {
    return sqlDatabase;
  }
}
