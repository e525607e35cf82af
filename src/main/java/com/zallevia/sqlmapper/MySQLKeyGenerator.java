/*
 * Reads the key after the insert by selecting LAST_INSERT_ID() on the same connection. generateKey
 * keeps the base null, so the insert makes the key.
 */
package com.zallevia.sqlmapper;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class MySQLKeyGenerator extends KeyGenerator {
	public String toString() {
		return "MySQL auto increment";
	}

	public String getDesc() {
		return "Reads the auto increment value the insert made (LAST_INSERT_ID) from MySQL.";
	}

	public Object insertedKey(Connection conn, Statement insert) throws SQLException {
		return query(conn, "SELECT LAST_INSERT_ID()");
	}
}
