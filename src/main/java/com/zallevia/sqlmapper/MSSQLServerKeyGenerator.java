/*
 * Reads the key after the insert by selecting @@IDENTITY on the same connection. The base helper
 * returns the first column of the first row, or null.
 */
package com.zallevia.sqlmapper;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class MSSQLServerKeyGenerator extends KeyGenerator {
	public String toString() {
		return "Microsoft SQL Server identity";
	}

	public String getDesc() {
		return "Reads the identity value the insert made (@@IDENTITY) from Microsoft SQL Server.";
	}

	public Object insertedKey(Connection conn, Statement insert) throws SQLException {
		return query(conn, "SELECT @@IDENTITY");
	}
}
