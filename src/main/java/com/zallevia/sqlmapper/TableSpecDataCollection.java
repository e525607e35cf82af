/*
 * Collection of table specs keyed by their table name, with typed lookups by index or by name.
 */
package com.zallevia.sqlmapper;

public class TableSpecDataCollection  extends BaseDataCollection {

    public boolean add(TableSpec tableSpec) {
        return add(tableSpec.getTableName(), tableSpec);
    }
    /**
     * Removal goes by name, so it removes whichever entry is stored under that table name.
     */
    public boolean remove(TableSpec tableSpec) {
        return remove(tableSpec.getTableName());
    }
    public TableSpec getTableSpec(int index) {
        return (TableSpec)super.get(index);
    }
    public TableSpec getTableSpec(String tableName) {
        return (TableSpec)super.get(tableName);
    }
}
