/*
 * Holds the table specifications of one data set; it starts with an empty TableSpecDataCollection,
 * which setTableSpecs replaces.
 */
package com.zallevia.sqlmapper;

public class DataSetSpec {


  /**
   * @param tableSpecs TableSpecDataCollection
   */
  public void setTableSpecs(TableSpecDataCollection tableSpecs) {
    this.tableSpecs = tableSpecs;
  }

  /**
   * @return TableSpecDataCollection
   */
  public TableSpecDataCollection getTableSpecs() {
    return tableSpecs;
  }

  /**
   * A collection of tableSpecs
   */
  private TableSpecDataCollection tableSpecs;

  public DataSetSpec() {
    tableSpecs = new TableSpecDataCollection();
  }
}
