/*
 * Key generator for HypersonicSQL identity columns: after the insert it calls IDENTITY() on the
 * same connection, which reports the session's last generated identity.
 */
package com.zallevia.sqlmapper;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class HypersonicSQLIDKeyGenerator extends KeyGenerator {
	public String toString() {
		return "HypersonicSQL identity";
	}

	public String getDesc() {
		return "Reads the identity value the insert made (IDENTITY()) from HypersonicSQL.";
	}

	public Object insertedKey(Connection conn, Statement insert) throws SQLException {
		return query(conn, "CALL IDENTITY()");
	}
}
