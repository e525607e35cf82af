package com.zallevia.sqlmapper;

import com.zallevia.sqlmapper.config.DbDriver;

/** A mapping built as the wizards build it, on HSQLDB as user sa. */
public class MappingTestSupport {

	public static DbDriver driver(String url) {
		DbDriver drv = new DbDriver();
		drv.setClassName("org.hsqldb.jdbcDriver");
		drv.setUrl(url);
		drv.setUserName("sa");
		return drv;
	}

	// a connected SQLMapperData; wizard: also the active schema, as the new mapping wizard sets it
	static SQLMapperData connected(DbDriver d, boolean wizard) throws Exception {
		SQLMapperData data = new SQLMapperData();
		data.setDatabaseConnector(new DatabaseConnector(d));
		data.getDatabaseConnector().openDatabase();
		if (wizard)
			data.setActiveSchema(data.getDatabaseConnector().getActiveSchema());
		return data;
	}

	static ColumnSpec col(TableSpec ts, String field) {
		return (ColumnSpec) ts.getColumnSpecs().get(field);
	}

	// a table as the key and key generator pages leave it
	static TableSpec spec(SQLMapperData data, String name, String key, String kgClass) {
		TableSpec ts = data.getAllTableSpecsInSchema().getTableSpec(name);
		ts.setKeySpec(new KeySpec());
		ts.getKeySpec().setKeyFields(new ColumnSpec[] {col(ts, key)});
		ts.getKeySpec().setKeygenSpec(new KeyGenSpec(kgClass));
		return ts;
	}

	// Add Table's link page: the link field is deselected in the table holding it
	static TableSpec link(TableSpec ts, String type, ColumnSpec field) {
		ts.setLinkSpec(new LinkSpec());
		ts.getLinkSpec().setType(type);
		ts.getLinkSpec().setFields(new ColumnSpecDataCollection(new ColumnSpec[] {field}));
		field.setIsSelected(false);
		return ts;
	}
}
