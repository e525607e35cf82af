/*
 * Draws each key before the insert by selecting NEXTVAL of the sequence named by the property
 * sequence from DUAL. insertedKey stays null, so nothing is read back afterwards.
 */
package com.zallevia.sqlmapper;

import java.sql.Connection;
import java.sql.SQLException;

public class OracleKeyGenerator extends KeyGenerator {
	public String toString() {
		return "Oracle sequence";
	}

	public String getDesc() {
		return "Takes the next value of the Oracle sequence named by the property sequence before the insert.";
	}

	public Object generateKey(Connection conn) throws SQLException {
		return query(conn, "SELECT " + properties.getProperty("sequence") + ".NEXTVAL FROM DUAL");
	}
}
