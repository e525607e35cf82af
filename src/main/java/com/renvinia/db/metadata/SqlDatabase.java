package com.renvinia.db.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The metadata of a database, read once from the connection when constructed:
 * its user schemas with their tables, columns, primary keys and foreign keys.
 */
public class SqlDatabase {

	private Vector schemas = new Vector();

	public SqlDatabase(Connection conn) throws SQLException {
		DatabaseMetaData md = conn.getMetaData();
		ResultSet rs = md.getSchemas();
		while (rs.next())
			schemas.add(new SqlSchema(rs.getString("TABLE_SCHEM")));
		rs.close();
		// A driver without schemas gets one schema (no name) that holds all tables.
		if (schemas.isEmpty())
			schemas.add(new SqlSchema(null));

		Vector system = new Vector();
		rs = md.getTables(null, null, "%", null);
		while (rs.next()) {
			SqlSchema sch = find(rs.getString("TABLE_SCHEM"));
			String type = rs.getString("TABLE_TYPE");
			if (sch == null || type == null)
				continue;
			if (type.startsWith("SYSTEM"))
				system.add(sch);
			else if (type.equals("TABLE") || type.equals("VIEW"))
				sch.tables.add(new SqlTable(rs.getString("TABLE_NAME")));
		}
		rs.close();
		// System schemas (only system tables, or the standard INFORMATION_SCHEMA) are left out.
		for (int i = schemas.size() - 1; i >= 0; i--) {
			SqlSchema sch = (SqlSchema) schemas.get(i);
			if ("INFORMATION_SCHEMA".equalsIgnoreCase(sch.name) || system.contains(sch) && sch.tables.isEmpty())
				schemas.remove(i);
		}
		if (schemas.isEmpty())
			schemas.add(new SqlSchema(null));

		rs = md.getColumns(null, null, "%", "%");
		while (rs.next()) {
			SqlTable t = findTable(rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"));
			if (t != null)
				t.columns.add(new SqlColumn(t, rs));
		}
		rs.close();

		for (int s = 0; s < schemas.size(); s++) {
			SqlSchema sch = (SqlSchema) schemas.get(s);
			for (int i = 0; i < sch.tables.size(); i++) {
				SqlTable t = (SqlTable) sch.tables.get(i);
				// Rows come in column name order; KEY_SEQ gives the key order.
				rs = md.getPrimaryKeys(null, sch.name, t.name);
				SqlColumn[] pk = new SqlColumn[t.columns.size()];
				int n = 0;
				while (rs.next()) {
					pk[rs.getInt("KEY_SEQ") - 1] = t.getColumn(rs.getString("COLUMN_NAME"));
					n++;
				}
				rs.close();
				if (n > 0) {
					t.primaryKey = new Vector();
					for (int k = 0; k < n; k++)
						t.primaryKey.add(pk[k]);
				}
				rs = md.getImportedKeys(null, sch.name, t.name);
				while (rs.next()) {
					SqlTable pkTab = findTable(rs.getString("PKTABLE_SCHEM"), rs.getString("PKTABLE_NAME"));
					SqlColumn fk = t.getColumn(rs.getString("FKCOLUMN_NAME"));
					if (pkTab != null && fk != null)
						fk.importedKey = new SqlColumn.ImportedKey(pkTab.getColumn(rs.getString("PKCOLUMN_NAME")));
				}
				rs.close();
			}
		}
	}

	private SqlSchema find(String name) {
		for (int i = 0; i < schemas.size(); i++) {
			SqlSchema sch = (SqlSchema) schemas.get(i);
			if (sch.name == null || sch.name.equals(name))
				return sch;
		}
		return null;
	}

	private SqlTable findTable(String schema, String name) {
		SqlSchema sch = find(schema);
		return sch == null ? null : sch.getTable(name);
	}

	/**
	 * The user schemas, the same objects on every call; at least one.
	 */
	public Vector getSchemas() {
		return schemas;
	}
}
