package com.zallevia.sqlmapper;

import com.renvinia.db.metadata.SqlColumn;

/**
 * ColumnSpec is a class used to define what sort of column configuration occurs.
 * This class is not to be confused with com.renvinia.db.metadata.SqlColumn
 * SqlColumn is more of an Java representation of the SQL column and its metadata.
 *
 */

public class ColumnSpec implements Cloneable {
  public String field = ""; // the name of the column from SqlColumn
  private boolean selected = true; // is the column selected
  /* selected for operation with this specification */

  // alias name for column as if represented within the XML
  private String aliasName = "";

  private boolean attribute = false;
  boolean binary = false;
  boolean required = false;
  /**
   * Default text only; the SqlColumn constructor replaces it with the numeric SQL type as a
   * string.
   */
  String datatype = "java.sql.Types.VARCHAR";

  /**
   * Constructor requires minimal information
   * @param fieldName String
   */
  public ColumnSpec(String fieldName) {
    this.field = fieldName;
  }

  /**
   * Copy Constructor
   * @param colSpec ColumnSpec
   */
  public ColumnSpec(ColumnSpec colSpec) {
    this.aliasName = colSpec.aliasName;
    this.attribute = colSpec.attribute;
    this.binary = colSpec.binary;
    this.datatype = colSpec.datatype;
    this.field = colSpec.field;
    this.required = colSpec.required;
    this.selected = colSpec.isSelected();
  }

  /**
   * Constructor used when deriving the ColumnSpec
   * from a specific SqlColumn class.
   * @param sqlColumn SqlColumn
   */
  public ColumnSpec(SqlColumn sqlColumn) {
    this.field = sqlColumn.toString();

    //set alias name to the same as field name (but formatted)
    this.aliasName = SqlMapperUtil.formatTag(this.field, !this.attribute);

    this.required = sqlColumn.isRequired();

    // Concatenating with "" turns the int type code into text; a code of 12 becomes "12".
    this.datatype = sqlColumn.getSqlType() + "";
  }

  /**
   * Return the name of this column specification
   * @return String
   */
  public String toString() {
    return field;
  }


  /**
   * getElementName returns the name of the column spec:
   * the alias name if one is set, otherwise the column name.
   * @return String
   */
  public String getElementName() {
    // A null or empty alias falls back to the column name.
    if (this.aliasName != null && this.aliasName.length() > 0) {
      return aliasName;
    } else {
      return field;
    }

  }


  public void setAttribute(boolean value) {
    this.attribute = value;
  }

  public boolean isAttribute() {
    return this.attribute;
  }

  public void setRequired(boolean value) {
    this.required = value;
  }

  public boolean isRequired() {
    return this.required;
  }

  public void setDatatype(String dt) {
    this.datatype = dt;
  }

  public void setAliasName(String aliasName) {
    this.aliasName = aliasName;
  }

  /**
   * @param isSelected boolean
   */
  public void setIsSelected(boolean isSelected) {
    this.selected = isSelected;
  }

  public String getDatatype() {
    return this.datatype;
  }


  public String getAliasName() {
    return this.aliasName;
  }

  /**
   * @return boolean
   */
  public boolean isSelected() {
    return selected;
  }

  /**
   * Delegates to the copy constructor rather than Object.clone.
   */
  public Object clone() {
    return new ColumnSpec(this);
  }

}
