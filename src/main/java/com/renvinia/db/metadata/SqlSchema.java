package com.renvinia.db.metadata;

import java.util.Vector;

/**
 * A database schema and its tables (and views).
 */
public class SqlSchema {

	String name;
	Vector tables = new Vector();

	SqlSchema(String name) {
		this.name = name;
	}

	public Vector getTables() {
		return tables;
	}

	/**
	 * The table of that exact name, or null.
	 */
	public SqlTable getTable(String name) {
		for (int i = 0; i < tables.size(); i++)
			if (tables.get(i).toString().equals(name))
				return (SqlTable) tables.get(i);
		return null;
	}

	public String toString() {
		return name == null ? "" : name;
	}
}
