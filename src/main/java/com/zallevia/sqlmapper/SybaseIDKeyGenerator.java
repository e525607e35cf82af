/*
 * Reads the key after the insert by selecting @@identity on the same connection. The value belongs
 * to the session, so the insert and this query share one connection.
 */
package com.zallevia.sqlmapper;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class SybaseIDKeyGenerator extends KeyGenerator {
	public String toString() {
		return "Sybase identity";
	}

	public String getDesc() {
		return "Reads the identity value the insert made (@@identity) from Sybase.";
	}

	public Object insertedKey(Connection conn, Statement insert) throws SQLException {
		return query(conn, "SELECT @@identity");
	}
}
