package com.renvinia.db.metadata;

import java.util.Vector;

/**
 * A table with its columns in column order and its primary key.
 */
public class SqlTable {

	String name;
	Vector columns = new Vector();
	Vector primaryKey = null;

	SqlTable(String name) {
		this.name = name;
	}

	public SqlColumn[] getColumns() {
		return (SqlColumn[]) columns.toArray(new SqlColumn[columns.size()]);
	}

	SqlColumn getColumn(String name) {
		for (int i = 0; i < columns.size(); i++)
			if (columns.get(i).toString().equals(name))
				return (SqlColumn) columns.get(i);
		return null;
	}

	/**
	 * The primary key columns in key order, in a new Vector; null when the table has none.
	 */
	public Vector getPrimaryKeyCols() {
		return primaryKey == null ? null : new Vector(primaryKey);
	}

	/**
	 * The columns of this table whose foreign key points into the given table; null when none.
	 */
	public Vector getForeinKeyColsTo(SqlTable table) {
		Vector v = new Vector();
		for (int i = 0; i < columns.size(); i++) {
			SqlColumn c = (SqlColumn) columns.get(i);
			if (c.importedKey != null && c.importedKey.getPKCol().table == table)
				v.add(c);
		}
		return v.isEmpty() ? null : v;
	}

	public String toString() {
		return name;
	}
}
