/*
 * Key generator for Informix serial columns: after the insert it selects DBINFO('sqlca.sqlerrd1'),
 * the serial value just assigned, through a one-row select on systables tabid 1.
 */
package com.zallevia.sqlmapper;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class InformixIDKeyGenerator extends KeyGenerator {
	public String toString() {
		return "Informix serial";
	}

	public String getDesc() {
		return "Reads the serial value the insert made (DBINFO sqlca.sqlerrd1) from Informix.";
	}

	public Object insertedKey(Connection conn, Statement insert) throws SQLException {
		return query(conn, "SELECT DBINFO('sqlca.sqlerrd1') FROM systables WHERE tabid = 1");
	}
}
