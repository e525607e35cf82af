/*
 * Reads the key after the insert by selecting lastval() on the same connection. PostgreSQL answers
 * with the value this session last took from any sequence.
 */
package com.zallevia.sqlmapper;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class PGSQLIDKeyGenerator extends KeyGenerator {
	public String toString() {
		return "PostgreSQL serial";
	}

	public String getDesc() {
		return "Reads the serial value the insert made (lastval) from PostgreSQL.";
	}

	public Object insertedKey(Connection conn, Statement insert) throws SQLException {
		return query(conn, "SELECT lastval()");
	}
}
