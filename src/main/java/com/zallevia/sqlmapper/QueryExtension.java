package com.zallevia.sqlmapper;

/**
 * The where clause a read selects the root table's rows with, as typed ("" or text holding WHERE).
 */
public class QueryExtension {
	private String whereClause;

	public QueryExtension(String whereClause) {
		this.whereClause = whereClause;
	}

	public String getWhereClause() {
		return whereClause;
	}
}
