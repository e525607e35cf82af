package com.zallevia.sqlmapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Gives a row inserted without its key a key: generateKey before the insert, or insertedKey after
 * it. The mapping names the class (Key/KeyGenerator/@className) and its properties.
 */
public abstract class KeyGenerator {
	protected Properties properties = new Properties();

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public abstract String getDesc();

	/** The key for the row about to be inserted, or null when the insert makes it. */
	public Object generateKey(Connection conn) throws SQLException {
		return null;
	}

	public PreparedStatement prepareInsert(Connection conn, String sql) throws SQLException {
		return conn.prepareStatement(sql);
	}

	/** The key the insert just made, or null. */
	public Object insertedKey(Connection conn, Statement insert) throws SQLException {
		return null;
	}

	/** First column of the first row of sql, or null. */
	protected static Object query(Connection conn, String sql) throws SQLException {
		Statement st = conn.createStatement();
		try {
			ResultSet rs = st.executeQuery(sql);
			return rs.next() ? rs.getObject(1) : null;
		} finally {
			st.close();
		}
	}
}
