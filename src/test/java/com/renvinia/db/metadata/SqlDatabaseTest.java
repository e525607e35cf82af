/*
 * Checks the database metadata classes against an HSQLDB in-memory database that setUp builds
 * before each test. It holds a customer table, an orders table with a two-column key and a foreign
 * key, and a keyless log table. The tests compare column, key and foreign-key order, nullability
 * and schema listing with what the connector and TableSpec report. tearDown shuts the database
 * down so the next setUp starts empty.
 */
package com.renvinia.db.metadata;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import com.zallevia.sqlmapper.ColumnSpec;
import com.zallevia.sqlmapper.DatabaseConnector;
import com.zallevia.sqlmapper.TableSpec;
import com.zallevia.sqlmapper.MappingTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SqlDatabaseTest {

	private static final String URL = "jdbc:hsqldb:mem:metadatatest";
	private Connection conn;
	private Statement st;

	@Before
	public void setUp() throws Exception {
		conn = DriverManager.getConnection(URL, "sa", "");
		st = conn.createStatement();
		st.execute("CREATE TABLE CUSTOMER (ID INT PRIMARY KEY, NAME VARCHAR(20) NOT NULL, NOTE VARCHAR(20))");
		// Column order LINE, ONO; key order ONO, LINE; name order LINE, ONO.
		st.execute("CREATE TABLE ORDERS (LINE INT, ONO INT, CUST_ID INT REFERENCES CUSTOMER(ID), PRIMARY KEY (ONO, LINE))");
		st.execute("CREATE TABLE LOG (MSG VARCHAR(20))");
	}

	@After
	public void tearDown() throws Exception {
		// SHUTDOWN discards the in-memory database; without it the next setUp would fail creating
		// tables that already exist.
		st.execute("SHUTDOWN");
		conn.close();
	}

	/**
	 * Joins the elements' toString values with commas: {ID, NAME} gives "ID,NAME", and an empty
	 * array gives "".
	 */
	private static String names(Object[] a) {
		String s = "";
		for (int i = 0; i < a.length; i++)
			s += (i > 0 ? "," : "") + a[i];
		return s;
	}

	@Test
	public void loadsAsTheWizardSeesIt() throws Exception {
		DatabaseConnector dc = new DatabaseConnector(MappingTestSupport.driver(URL));
		dc.openDatabase();
		// One schema: the connector makes it active and the wizard skips the schema page.
		assertFalse(dc.isMultiSchema());
		SqlSchema sch = dc.getActiveSchema();
		// The active schema is the very object that comes first in the database's schema list.
		assertSame(sch, dc.getSqlDatabase().getSchemas().get(0));
		assertEquals("PUBLIC", sch.toString());
		assertEquals(3, sch.getTables().size());
		SqlTable orders = sch.getTable("ORDERS");
		SqlTable customer = sch.getTable("CUSTOMER");
		assertEquals("LINE,ONO,CUST_ID", names(orders.getColumns()));
		assertEquals("ONO,LINE", names(orders.getPrimaryKeyCols().toArray()));
		assertEquals(java.sql.Types.INTEGER, orders.getColumns()[0].getSqlType());

		Vector fks = orders.getForeinKeyColsTo(customer);
		assertEquals("CUST_ID", names(fks.toArray()));
		// Following the foreign key from CUST_ID leads to the same column object that CUSTOMER
		// lists as its key.
		SqlColumn pkCol = ((SqlColumn) fks.get(0)).getImportedKey().getPKCol();
		assertSame(customer.getPrimaryKeyCols().get(0), pkCol);
		// When there is no foreign key, in the reverse direction or on a plain column, the result
		// is null rather than empty.
		assertNull(customer.getForeinKeyColsTo(orders));
		assertNull(orders.getColumns()[0].getImportedKey());

		// The wizard turns each table into a TableSpec.
		ColumnSpec name = new TableSpec(customer).getColumnSpecs().getCol(1);
		assertEquals("NAME", name.toString());
		assertTrue(name.isRequired());
		// "12" is java.sql.Types.VARCHAR written as a string.
		assertEquals("12", name.getDatatype());
	}

	@Test
	public void keysAndNullability() throws Exception {
		SqlSchema sch = (SqlSchema) new SqlDatabase(conn).getSchemas().get(0);
		// A table without a primary key and a table not in the schema both give null.
		assertNull(sch.getTable("LOG").getPrimaryKeyCols());
		assertNull(sch.getTable("NOSUCH"));
		SqlTable orders = sch.getTable("ORDERS");
		// LinkScreen removes from the key Vector; the table keeps its key.
		orders.getPrimaryKeyCols().clear();
		assertEquals(2, orders.getPrimaryKeyCols().size());

		SqlColumn[] cols = sch.getTable("CUSTOMER").getColumns();
		// ID is NOT NULL through its primary key only.
		assertEquals("NO", cols[0].getValue("Nullable"));
		assertEquals("NO", cols[1].getValue("Nullable"));
		assertEquals("YES", cols[2].getValue("Nullable"));
		assertTrue(cols[0].isRequired() && cols[1].isRequired() && !cols[2].isRequired());
		// Metadata values keep their JDBC types, so Data Type is a Short.
		assertEquals(Short.valueOf((short) java.sql.Types.VARCHAR), cols[1].getValue("Data Type"));
		assertEquals("VARCHAR", cols[1].getValue("Type Name"));
		assertTrue(SqlColumn.isValidProperty("Is Nullable"));
		assertFalse(SqlColumn.isValidProperty("Colour"));
	}

	@Test
	public void systemSchemasLeftOut() throws Exception {
		st.execute("CREATE SCHEMA SALES");
		st.execute("CREATE TABLE SALES.ORDERS (ID INT PRIMARY KEY)");
		Vector schemas = new SqlDatabase(conn).getSchemas();
		// The new SALES schema is listed after PUBLIC, and no system schema appears.
		assertEquals("PUBLIC,SALES", names(schemas.toArray()));
		SqlTable sales = ((SqlSchema) schemas.get(1)).getTable("ORDERS");
		// SALES.ORDERS is looked up in its own schema, so only its ID column shows, not the
		// columns of the PUBLIC table.
		assertEquals("ID", names(sales.getColumns()));
	}
}
