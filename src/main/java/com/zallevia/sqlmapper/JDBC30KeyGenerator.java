/*
 * Key generator that relies on the driver's JDBC 3.0 generated-keys support instead of a
 * vendor-specific query.
 */
package com.zallevia.sqlmapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class JDBC30KeyGenerator extends KeyGenerator {
	public String toString() {
		return "JDBC 3.0 generated keys";
	}

	public String getDesc() {
		return "Reads the key the insert made through the JDBC 3.0 generated keys of the driver.";
	}

	public PreparedStatement prepareInsert(Connection conn, String sql) throws SQLException {
		// The flag must be set when preparing, or getGeneratedKeys has nothing after the insert.
		return conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
	}

	public Object insertedKey(Connection conn, Statement insert) throws SQLException {
		ResultSet rs = insert.getGeneratedKeys();
		// Only the first column of the first generated row is used; no row gives null.
		return rs.next() ? rs.getObject(1) : null;
	}
}
