/*
 * Walks a mapping through its whole publish cycle against an integration server. mapping builds a
 * small HSQLDB database and a two-table mapping on it. main turns that mapping into a RELAX NG
 * schema and a mapping document with the JDBC driver embedded, then connects and clears any
 * operations already under the mapping's name. It creates the operation definitions and their
 * implementations on the provider hosts, prints them, and finally deletes what it found. The
 * mapping name is the tree root's user object set in mapping.
 */
package com.zallevia.sqlmapper.examples;

import com.renvinia.jis.config.OpImplDef;
import com.renvinia.jis.config.OperationDef;
import com.renvinia.jis.config.ProviderHostDef;
import com.renvinia.jis.connector.JISessionConnector;
import com.renvinia.xml.XMLDocument;
import com.zallevia.sqlmapper.ColumnSpec;
import com.zallevia.sqlmapper.ColumnSpecDataCollection;
import com.zallevia.sqlmapper.DatabaseConnector;
import com.zallevia.sqlmapper.KeyGenSpec;
import com.zallevia.sqlmapper.KeySpec;
import com.zallevia.sqlmapper.LinkSpec;
import com.zallevia.sqlmapper.SQLMapperData;
import com.zallevia.sqlmapper.SchemaUtil;
import com.zallevia.sqlmapper.SqlMapperJBISUtil;
import com.zallevia.sqlmapper.TableSpec;
import com.zallevia.sqlmapper.config.DbDriver;

import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Publishes a mapping as the operations ReadShop, WriteShop and DeleteShop on an integration
 * server, lists them and deletes them again. Arguments: [host [port [user [password]]]], by default
 * localhost 1099 admin admin. The server's provider hosts: system property jis.hosts, by default
 * "localhost=DynamicLocal".
 */
public class PublishExample {

	/**
	 * Makes an HSQLDB in-memory database at url (customers with their orders) and the mapping of it
	 * as the new mapping and Add Table wizards leave it: Shop/Clients/Customer rows, ID as an
	 * attribute, each with its Orders rows (reverse link on CUST_ID).
	 */
	public static SQLMapperData mapping(String url) throws Exception {
		// The tables are created and filled over a DriverManager connection before the connector
		// opens, so the schema the connector reads already holds both tables.
		Statement st = DriverManager.getConnection(url, "sa", "").createStatement();
		st.execute("CREATE TABLE CUSTOMER (ID INT PRIMARY KEY, NAME VARCHAR(20), NOTE VARCHAR(20))");
		st.execute("CREATE TABLE ORDERS (ONO INT PRIMARY KEY, CUST_ID INT REFERENCES CUSTOMER(ID), AMOUNT INT)");
		// Ann gets two orders (10 and 11), Bob none.
		st.execute("INSERT INTO CUSTOMER VALUES (1, 'Ann', NULL), (2, 'Bob', 'x')");
		st.execute("INSERT INTO ORDERS VALUES (10, 1, 5), (11, 1, 7)");
		DbDriver drv = new DbDriver();
		drv.setClassName("org.hsqldb.jdbcDriver");
		drv.setUrl(url);
		drv.setUserName("sa");
		SQLMapperData data = new SQLMapperData();
		data.setDatabaseConnector(new DatabaseConnector(drv));
		data.getDatabaseConnector().openDatabase();
		data.setActiveSchema(data.getDatabaseConnector().getActiveSchema());
		((DefaultMutableTreeNode) data.getTableTreeModel().getRoot()).setUserObject("Shop");
		TableSpec cust = table(data, "CUSTOMER", "ID");
		cust.setXmlCollectionName("Clients");
		((ColumnSpec) cust.getColumnSpecs().get("ID")).setAttribute(true);
		data.addTableSpec(cust);
		TableSpec ord = table(data, "ORDERS", "ONO");
		// The reverse link joins each ORDERS row to its customer through CUST_ID; that column is
		// then deselected as a field of its own.
		ColumnSpec link = (ColumnSpec) ord.getColumnSpecs().get("CUST_ID");
		ord.setLinkSpec(new LinkSpec());
		ord.getLinkSpec().setType("reverse");
		ord.getLinkSpec().setFields(new ColumnSpecDataCollection(new ColumnSpec[] {link}));
		link.setIsSelected(false);
		data.addTableSpec(ord);
		return data;
	}

	/**
	 * Takes the table's TableSpec from all specs in the active schema and gives it a one-column
	 * key. Its NOPKeyGenerator leaves key values to the document.
	 */
	private static TableSpec table(SQLMapperData data, String name, String key) {
		TableSpec ts = data.getAllTableSpecsInSchema().getTableSpec(name);
		ts.setKeySpec(new KeySpec());
		ts.getKeySpec().setKeyFields(new ColumnSpec[] {(ColumnSpec) ts.getColumnSpecs().get(key)});
		ts.getKeySpec().setKeygenSpec(new KeyGenSpec("com.zallevia.sqlmapper.NOPKeyGenerator"));
		return ts;
	}

	public static void main(String[] args) throws Exception {
		// A jis.hosts given on the command line is kept; only an unset one gets the default.
		if (System.getProperty("jis.hosts") == null)
			System.setProperty("jis.hosts", "localhost=DynamicLocal");
		String host = args.length > 0 ? args[0] : "localhost";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 1099;
		long ssid = 1;
		SQLMapperData data = mapping("jdbc:hsqldb:mem:publishexample");
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) data.getTableTreeModel().getRoot();
		String name = (String) root.getUserObject();
		String schema = SchemaUtil.generateRngSchema(root);
		System.out.println("RELAX NG schema of the mapping:\n" + schema);
		// the mapping as the save action writes it, and the JDBC datasource as its Driver element
		DbDriver drv = data.getDatabaseConnector().getDriver();
		// The driver's Driver element is appended to the mapping document's root, and ds carries
		// the same element alone as the datasource text.
		XMLDocument mapping = SchemaUtil.generateMapping(root);
		drv.toXml(mapping.getRoot().getDOMElement());
		XMLDocument ds = new XMLDocument("DataSource");
		drv.toXml(ds.getRoot().getDOMElement());

		System.out.println("Connecting to " + host + ":" + port);
		JISessionConnector conn = SqlMapperJBISUtil.getConnection(host, port,
				args.length > 2 ? args[2] : "admin", args.length > 3 ? args[3] : "admin");
		ProviderHostDef[] hosts = SqlMapperJBISUtil.getHostDefs(conn, ssid).getProviderHosts();
		for (ProviderHostDef h : hosts)
			System.out.println("Provider host " + h.getName() + " (id " + h.getID() + ")");
		// Operations left under the same name by an earlier run are deleted first, so the creation
		// below starts from none.
		OperationDef[] old = SqlMapperJBISUtil.checkExistingOps(conn, ssid, name);
		System.out.println("Existing operations for " + name + ": " + old.length);
		SqlMapperJBISUtil.deleteOps(conn, old);

		long[] ids = SqlMapperJBISUtil.createOpDefs(conn, ssid, name, schema);
		System.out.println("Created operations " + java.util.Arrays.toString(ids));
		// The created operations get implementations on the provider hosts, each carrying the
		// datasource and mapping documents as text.
		SqlMapperJBISUtil.createOpImpls(conn, ids, hosts, ds.toString(), mapping.toString());
		// The count is ids times hosts; for example, 3 operations on 1 host print 3.
		System.out.println("Created " + ids.length * hosts.length + " implementations");
		// Lists every operation under ssid, not only this mapping's, with its implementations on
		// the listed hosts.
		for (OperationDef op : SqlMapperJBISUtil.getOperations(conn, ssid))
			for (OpImplDef impl : SqlMapperJBISUtil.getOpImpls(conn, hosts, op))
				System.out.println("Operation " + op.getName() + " (id " + op.getID() + ") on host id "
						+ impl.getHostid() + " through proxy id " + impl.getProxyid());

		OperationDef[] found = SqlMapperJBISUtil.checkExistingOps(conn, ssid, name);
		System.out.println("Found " + found.length + " operations for " + name + "; deleting them");
		SqlMapperJBISUtil.deleteOps(conn, found);
		// After the delete, the count shows which other operations remain under ssid.
		System.out.println("Operations left: " + SqlMapperJBISUtil.getOperations(conn, ssid).length);
	}
}
