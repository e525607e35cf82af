package com.renvinia.db.metadata;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * A table column and its properties as DatabaseMetaData.getColumns gives them.
 */
public class SqlColumn {

	/** Property names and the getColumns result columns they come from. */
	private static final String[][] PROPS = {
		{"Column Name", "COLUMN_NAME"}, {"Data Type", "DATA_TYPE"}, {"Type Name", "TYPE_NAME"},
		{"Column Size", "COLUMN_SIZE"}, {"Decimal Digits", "DECIMAL_DIGITS"},
		{"Precision Radix", "NUM_PREC_RADIX"}, {"Nullable", "NULLABLE"}, {"Remarks", "REMARKS"},
		{"Default", "COLUMN_DEF"}, {"Char Octet Length", "CHAR_OCTET_LENGTH"},
		{"Ordinal Position", "ORDINAL_POSITION"}, {"Is Nullable", "IS_NULLABLE"}};

	/** The referenced column of a foreign key column. */
	public static class ImportedKey {
		private SqlColumn pkCol;

		ImportedKey(SqlColumn pkCol) {
			this.pkCol = pkCol;
		}

		public SqlColumn getPKCol() {
			return pkCol;
		}
	}

	SqlTable table;
	ImportedKey importedKey = null;
	private HashMap values = new HashMap();
	private int sqlType;
	private boolean required;

	SqlColumn(SqlTable table, ResultSet rs) throws SQLException {
		this.table = table;
		for (int i = 0; i < PROPS.length; i++)
			values.put(PROPS[i][0], rs.getObject(PROPS[i][1]));
		sqlType = rs.getInt("DATA_TYPE");
		values.put("Data Type", Short.valueOf((short) sqlType));
		// "Nullable" is "NO" for a column that takes no nulls, "YES" when it does, "" when unknown.
		int nullable = rs.getInt("NULLABLE");
		required = nullable == DatabaseMetaData.columnNoNulls;
		values.put("Nullable", required ? "NO" : nullable == DatabaseMetaData.columnNullable ? "YES" : "");
	}

	public static boolean isValidProperty(String key) {
		for (int i = 0; i < PROPS.length; i++)
			if (PROPS[i][0].equals(key))
				return true;
		return false;
	}

	/**
	 * The value of a property named in isValidProperty; "Data Type" is a Short.
	 */
	public Object getValue(String key) {
		return values.get(key);
	}

	public boolean isRequired() {
		return required;
	}

	/** The java.sql.Types code. */
	public int getSqlType() {
		return sqlType;
	}

	/** The foreign key this column is part of, or null. */
	public ImportedKey getImportedKey() {
		return importedKey;
	}

	public String toString() {
		return (String) values.get("Column Name");
	}
}
