/*
 * Key generator that hands out keys from a counter row in a separate table, located by the table,
 * namefield, valuefield and idname properties, using a compare-and-set update instead of locks.
 */
package com.zallevia.sqlmapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class IDKey extends KeyGenerator {
	public String toString() {
		return "ID key table";
	}

	public String getDesc() {
		return "Takes the key from a counter row in a table of its own and advances it: the row of "
			+ "table whose column namefield holds idname keeps the next key in column valuefield.";
	}

	public Object generateKey(Connection conn) throws SQLException {
		String table = properties.getProperty("table"), nameField = properties.getProperty("namefield");
		String valueField = properties.getProperty("valuefield"), idName = properties.getProperty("idname");
		PreparedStatement sel = conn.prepareStatement("SELECT " + valueField + " FROM " + table + " WHERE " + nameField + " = ?");
		// The update also matches the old value, so it succeeds only if no one advanced the
		// counter since the read.
		PreparedStatement upd = conn.prepareStatement("UPDATE " + table + " SET " + valueField + " = ? WHERE " + nameField + " = ? AND " + valueField + " = ?");
		try {
			sel.setString(1, idName);
			upd.setString(2, idName);
			// Another session may advance the counter between the read and the update: read again.
			while (true) {
				ResultSet rs = sel.executeQuery();
				// A missing counter row fails at once; it is not created.
				if (!rs.next())
					throw new SQLException("No row " + idName + " in key table " + table);
				// Example: a counter of 41 returns key 41 and leaves 42 in the table.
				long key = rs.getLong(1);
				rs.close();
				upd.setLong(1, key + 1);
				upd.setLong(3, key);
				if (upd.executeUpdate() == 1)
					return Long.valueOf(key);
			}
		} finally {
			sel.close();
			upd.close();
		}
	}
}
