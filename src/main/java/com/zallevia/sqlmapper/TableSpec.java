/*
 * Describes one mapped table: its database name, an alias used as its element name, its columns
 * keyed by field name, optional key and link specs, an XML collection name and a query where
 * clause. A spec can start empty, from a name, from database metadata, or as a copy of another
 * spec, and clone delegates to the copying constructor.
 */
package com.zallevia.sqlmapper;

import com.renvinia.db.metadata.SqlColumn;
import com.renvinia.db.metadata.SqlTable;

public class TableSpec implements Cloneable {

    protected void setTableName(String tableName) {
        this.tableName = tableName;
    }


    /**
     * Builds a fresh collection keyed by each ColumnSpec's field, replacing any previous columns.
     */
    public void setColumnSpecs(ColumnSpec[] columnSpecs) {
        this.columnSpecs = new ColumnSpecDataCollection();
        for (int i=0;i<columnSpecs.length;i++) {
            this.columnSpecs.add(columnSpecs[i].field, columnSpecs[i]);
        }
    }

    public void setColumnSpecs(ColumnSpecDataCollection columnSpecs) {
        this.columnSpecs = columnSpecs;
    }

    public void setKeySpec(KeySpec keySpec) {
        this.keySpec = keySpec;
    }

    public void setLinkSpec(LinkSpec linkSpec) {
        this.linkSpec = linkSpec;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setXmlCollectionName(String xmlCollectionName) {
        this.xmlCollectionName = xmlCollectionName;
    }

    public void setQueryWhereClause(String queryWhereClause) {
        this.queryWhereClause = queryWhereClause;
    }


    public TableSpec(String tableName) {
        this.tableName = tableName;
    }

    public TableSpec() {

    }

    /**
     * Column, key and link specs are cloned through their own clone methods, while the string
     * fields are shared.
     */
    public TableSpec(TableSpec tbl) {
        setTableName(tbl.getTableName());
        setAliasName(tbl.getAliasName());

        // When the source has null columns, the copy keeps its default empty collection.
        if (tbl.getColumnSpecs() != null) {
            setColumnSpecs((ColumnSpecDataCollection)tbl.getColumnSpecs().clone());
        }

        setQueryWhereClause(tbl.getQueryWhereClause());
        setXmlCollectionName(tbl.getXmlCollectionName());

        if (tbl.getKeySpec() != null) {
            setKeySpec((KeySpec)tbl.getKeySpec().clone());
        }
        if (tbl.getLinkSpec() != null) {
            setLinkSpec((LinkSpec)tbl.getLinkSpec().clone());
        }
    }

    /**
     * Columns come from the table metadata, and the alias is the capitalized tag form of the name,
     * so "sales_detail" gets alias "SalesDetail".
     */
    public TableSpec(SqlTable sqlTable) {
        tableName = sqlTable.toString();
        aliasName = SqlMapperUtil.formatTag(tableName, true);
        SqlColumn[] sqlColumns = sqlTable.getColumns();
        columnSpecs = new ColumnSpecDataCollection();
        for (int i=0;i<sqlColumns.length;i++) {
            ColumnSpec newCol = new ColumnSpec(sqlColumns[i]);
            columnSpecs.add(newCol.field, newCol);
        }
    }

    public String getTableName() {
        return tableName;
    }

    public String getAliasName() {
        return aliasName;
    }

    public LinkSpec getLinkSpec() {
        return linkSpec;
    }

    public String getXmlCollectionName() {
        return xmlCollectionName;
    }

    public KeySpec getKeySpec() {
        return keySpec;
    }

    public String getQueryWhereClause() {
        return queryWhereClause;
    }

    public ColumnSpecDataCollection getColumnSpecs() {
        return columnSpecs;
    }

    public String toString() {
        return this.tableName;
    }

    /**
     * The alias defaults to "", so the table name is used until a non-empty alias is set.
     */
    public String getElementName() {
        if (aliasName != null && aliasName.length() > 0)
            return aliasName;
        else
            return tableName;
    }

    /**
     * Without a key spec, no field counts as a key.
     */
    public boolean isKeyField(String name) {
        if (keySpec != null) {
            return keySpec.isKeyField(name);
        }
        return false;
    }

    /**
     * Without a link spec, no field counts as a link.
     */
    public boolean isLinkField(String name) {
        if (linkSpec != null) {
            return linkSpec.isLinkField(name);
        }
        return false;
    }

    /**
     * Built with the copying constructor rather than super.clone, so no CloneNotSupportedException
     * can arise.
     */
    public Object clone() {
        return new TableSpec(this);
    }

    private String tableName = null;
    private String aliasName = "";
    private KeySpec keySpec = null;
    private ColumnSpecDataCollection columnSpecs = new ColumnSpecDataCollection();
    private LinkSpec linkSpec = null;
    private String xmlCollectionName = "";
    private String queryWhereClause = "";
}
