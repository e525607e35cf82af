package com.zallevia.sqlmapper;

import com.renvinia.db.metadata.SqlDatabase;
import com.renvinia.db.metadata.SqlSchema;

/**
 * This class provides a wrapper to the SQLMapperData object, forwarding to it while also
 * adding any needed logic.
 *
 */
public class SqlMapperDataWrapper {
  // Member data:
  private SQLMapperData sqlMapperData;

  /**
   * Creates a new SqlMapperDataWrapper object.
   */
  public SqlMapperDataWrapper(SQLMapperData dataObj) {
    sqlMapperData = dataObj;
  }

  /**
   * Accesses the underlying .getAllTableSpecsInSchema() method.
   */
  public TableSpecDataCollection getAllTableSpecsInSchema() {
    return sqlMapperData.getAllTableSpecsInSchema();
  }

  // Begin pure forwarding methods:
  public SqlDatabase getSqlDatabase() {
    return sqlMapperData.getDatabaseConnector().getSqlDatabase();
  }

  public DatabaseConnector getDatabaseConnector() {
    return sqlMapperData.getDatabaseConnector();
  }

  /**
   * Returns a clone so that callers can edit it without changing the active spec. Returns null
   * when there is no active spec.
   */
  public TableSpec getActiveTableSpecCopy() {
    TableSpec result = null;

    if (sqlMapperData.getActiveTableSpec() != null) {
      result = (TableSpec) sqlMapperData.getActiveTableSpec().clone();
    } // end if

    return result;
  } // end getActiveTableSpecCopy()

  public SqlSchema getActiveSchema() {
    return sqlMapperData.getActiveSchema();
  }

  // Begin forwarding methods with supplemental logic:
  public boolean isTableInMapping(String tableName) {
    // True when getTableSpec finds the name, so its matching rules decide, for example, whether
    // case matters.
    return (sqlMapperData.getDataSetSpec().getTableSpecs().getTableSpec(tableName) != null);
  }
} // end class SqlMapperDataWrapper
