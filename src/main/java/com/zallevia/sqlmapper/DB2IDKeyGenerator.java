/*
 * Key generator for DB2 identity columns: after the insert it runs VALUES IDENTITY_VAL_LOCAL() on
 * the same connection to read the identity value just assigned.
 */
package com.zallevia.sqlmapper;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class DB2IDKeyGenerator extends KeyGenerator {
	public String toString() {
		return "DB2 identity";
	}

	public String getDesc() {
		return "Reads the identity value the insert made (IDENTITY_VAL_LOCAL) from DB2.";
	}

	public Object insertedKey(Connection conn, Statement insert) throws SQLException {
		return query(conn, "VALUES IDENTITY_VAL_LOCAL()");
	}
}
