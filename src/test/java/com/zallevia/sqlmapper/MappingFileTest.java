/*
 * Round-trips a mapping through its XML form against an in-memory HSQLDB database. A mapping is
 * built on SQLMapperData the way the wizards build it and written by save, as the save action
 * does. It is then unmarshalled into a Mapping and rebuilt with
 * SchemaUtil.buildDataObjectFromMapping on a freshly connected SQLMapperData. setUp creates
 * CUSTOMER and ORDERS and tearDown shuts the database down, so each test starts from an empty
 * database. The round-trip test also checks that saving the reopened mapping, or generating from
 * create's node tree, gives the same text.
 */
package com.zallevia.sqlmapper;

import static com.zallevia.sqlmapper.MappingTestSupport.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.tree.DefaultMutableTreeNode;

import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;
import com.zallevia.sqlmapper.config.DbDriver;
import com.zallevia.sqlmapper.gen.config.Mapping;

import org.exolab.castor.types.AnyNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// J7/J8: a mapping saved as the save action writes it and opened as the open action reads it.
public class MappingFileTest {

	/**
	 * The same name is reached by conn and by the driver built from it, so the DatabaseConnector
	 * sees the tables setUp creates.
	 */
	private static final String URL = "jdbc:hsqldb:mem:mappingtest";
	private Connection conn;
	private DbDriver drv;

	@Before
	public void setUp() throws Exception {
		// Points user.home at a new temporary directory, so anything the code under test resolves
		// against user.home lands in a fresh place.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		conn = DriverManager.getConnection(URL, "sa", "");
		Statement st = conn.createStatement();
		// NAME is NOT NULL and NOTE is nullable, which lets the tests tell required columns from
		// optional ones. ORDERS.CUST_ID references CUSTOMER.ID and is the link field in both link
		// tests.
		st.execute("CREATE TABLE CUSTOMER (ID INT PRIMARY KEY, NAME VARCHAR(20) NOT NULL, NOTE VARCHAR(20))");
		st.execute("CREATE TABLE ORDERS (ONO INT PRIMARY KEY, CUST_ID INT REFERENCES CUSTOMER(ID), AMOUNT INT)");
		drv = driver(URL);
	}

	@After
	public void tearDown() throws Exception {
		// SHUTDOWN drops the in-memory database, so the next test's CREATE TABLE statements do not
		// meet tables left by this one.
		conn.createStatement().execute("SHUTDOWN");
		conn.close();
	}

	// the save action: generateMapping, the Driver element appended to the root, written out
	private String save(SQLMapperData data) throws Exception {
		// The Driver element is appended only when the connector holds a driver. The result is
		// decoded as UTF-8 text so two saves can be compared string for string.
		XMLDocument mapping = SchemaUtil.generateMapping((DefaultMutableTreeNode) data.getTableTreeModel().getRoot());
		if (data.getDatabaseConnector().getDriver() != null)
			data.getDatabaseConnector().getDriver().toXml(mapping.getRoot().getDOMElement());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		mapping.writeToStream(out, true);
		return out.toString("UTF-8");
	}

	// the check loginToMappingDatabase makes on each any-object of the mapping
	private static DocElement driverElement(Mapping mapping) throws Exception {
		// Each any-object that is an AnyNode is reparsed from its text. The last one whose root is
		// Driver in the datamapper namespace is returned, or null when none matches.
		DocElement found = null;
		Object anys[] = mapping.getAnyObject();
		for (int i = 0; i < anys.length; i++) {
			if (anys[i] instanceof AnyNode) {
				DocElement root = new XMLDocument(anys[i].toString().getBytes()).getRoot();
				if ("http://www.zallevia.com/datamapper".equals(root.getDOMElement().getNamespaceURI())
						&& "Driver".equals(root.getDOMElement().getLocalName()))
					found = root;
			}
		}
		return found;
	}

	@Test
	public void saveAndOpenRoundTrip() throws Exception {
		SQLMapperData data = connected(drv, true);
		((DefaultMutableTreeNode) data.getTableTreeModel().getRoot()).setUserObject("Shop");
		// Exactly two key generator properties are set here; after reopening, the test expects
		// size 2 with idname still cust.
		TableSpec cust = spec(data, "CUSTOMER", "ID", "com.zallevia.sqlmapper.IDKey");
		cust.getKeySpec().getKeygenSpec().getProperties().setProperty("table", "KEYS");
		cust.getKeySpec().getKeygenSpec().getProperties().setProperty("idname", "cust");
		cust.setAliasName("Client");
		cust.setXmlCollectionName("Clients");
		cust.setQueryWhereClause("ORDER BY NAME");
		col(cust, "ID").setAttribute(true);
		col(cust, "NAME").setAliasName("FullName");
		data.addTableSpec(cust);
		TableSpec ord = spec(data, "ORDERS", "ONO", "com.zallevia.sqlmapper.NOPKeyGenerator");
		// ORDERS becomes CUSTOMER's child by a reverse link on CUST_ID, and link deselects CUST_ID
		// in ORDERS before the save.
		data.addTableSpec(link(ord, "reverse", col(ord, "CUST_ID")));

		String xml = save(data);
		Mapping mapping = Mapping.unmarshal(new StringReader(xml));
		DocElement driver = driverElement(mapping);
		// The message is the whole XML, so a failure shows what was written.
		assertNotNull(xml, driver);
		assertEquals(URL, driver.getChildText("Url", ""));
		// No User child is written, so the user name is not in the file and sa is supplied by hand
		// below.
		assertNull(driver.getChild("User"));
		// the login dialog prefilled from the Driver element
		DbDriver d = new DbDriver();
		d.setClassName(driver.getChildText("ClassName", ""));
		d.setUrl(driver.getChildText("Url", ""));
		d.setUserName("sa");
		// wizard false leaves the active schema unset, unlike the wizard path.
		SQLMapperData opened = connected(d, false);
		SchemaUtil.buildDataObjectFromMapping(opened, mapping);

		assertEquals("Shop", ((DefaultMutableTreeNode) opened.getXmlTreeModel().getRoot()).getUserObject());
		assertEquals("CUSTOMER", opened.getActiveTableSpecName());
		TableSpec c = opened.getActiveTableSpec();
		assertEquals("Client", c.getAliasName());
		// The collection name comes back as the parent of CUSTOMER's element node in the XML tree.
		assertEquals("Clients", opened.getXmlTreeNode("CUSTOMER").getParent().toString());
		assertEquals("ORDER BY NAME", c.getQueryWhereClause());
		assertNull(c.getLinkSpec());
		KeySpec ks = c.getKeySpec();
		assertEquals("ID", ks.getKeyFields()[0].field);
		// ID is a primary key, so NOT NULL in the database, and the key field comes back required.
		assertTrue(ks.getKeyFields()[0].isRequired());
		assertEquals("com.zallevia.sqlmapper.IDKey", ks.getKeygenSpec().getImplClass());
		assertEquals(2, ks.getKeygenSpec().getProperties().size());
		assertEquals("cust", ks.getKeygenSpec().getProperties().getProperty("idname"));
		// All three CUSTOMER columns come back in table order, including NOTE, which was never
		// edited.
		assertEquals("[ID, NAME, NOTE]", java.util.Arrays.toString(c.getColumnSpecs().toArray()));
		assertTrue(col(c, "ID").isAttribute() && col(c, "ID").isRequired());
		// The datatype is kept as the text of a JDBC type code: 4 is java.sql.Types.INTEGER for
		// the INT column.
		assertEquals("4", col(c, "ID").getDatatype());
		assertEquals("FullName", col(c, "NAME").getAliasName());
		assertFalse(col(c, "NAME").isAttribute());

		TableNode ordNode = opened.getTableTreeNode("ORDERS");
		// The reverse link nests ORDERS under CUSTOMER in the reopened table tree.
		assertSame(opened.getTableTreeNode("CUSTOMER"), ordNode.getParent());
		TableSpec o = ordNode.getTableSpec();
		assertEquals("reverse", o.getLinkSpec().getType());
		assertEquals("CUST_ID", o.getLinkSpec().getFields().getCol(0).field);
		assertEquals("ONO", o.getKeySpec().getKeyFields()[0].field);
		// A where clause that was never set reads back as the empty string, not null.
		assertEquals("", o.getQueryWhereClause());
		// the link field was left out of the file and comes back from the database unselected
		assertFalse(col(o, "CUST_ID").isSelected());
		// The alias CustId is derived from the column name CUST_ID.
		assertEquals("CustId", col(o, "CUST_ID").getAliasName());
		assertTrue(col(o, "AMOUNT").isSelected());

		// saved again, and through create's node tree, the opened mapping gives the same file
		assertEquals(xml, save(opened));
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Shop");
		// create builds the table node for the mapping on a wrapper of the opened data. Under a
		// root with the same name, it must generate the same text as the opened table tree.
		root.add(SchemaUtil.create(new SqlMapperDataWrapper(opened), mapping));
		assertEquals(SchemaUtil.generateMapping((DefaultMutableTreeNode) opened.getTableTreeModel().getRoot()).toString(),
				SchemaUtil.generateMapping(root).toString());
	}

	@Test
	public void emptyMappingIsABareMappingElement() throws Exception {
		// With a childless root, the Mapping element has neither children nor attributes, so the
		// root name DocRoot does not appear in it.
		XMLDocument doc = SchemaUtil.generateMapping(new DefaultMutableTreeNode("DocRoot"));
		assertEquals("Mapping", doc.getRoot().getName());
		assertEquals(0, doc.getRoot().getDOMElement().getChildNodes().getLength());
		assertEquals(0, doc.getRoot().getAttributeNames().length);
	}

	@Test
	public void forwardLinkAndUnselectedColumns() throws Exception {
		// Here ORDERS is the root and CUSTOMER its child. Their forward link's field is
		// ORDERS.CUST_ID, so link deselects that column in ORDERS, not in CUSTOMER.
		SQLMapperData data = connected(drv, true);
		TableSpec ord = spec(data, "ORDERS", "ONO", "com.zallevia.sqlmapper.NOPKeyGenerator");
		data.addTableSpec(ord);
		TableSpec cust = spec(data, "CUSTOMER", "ID", "com.zallevia.sqlmapper.NOPKeyGenerator");
		// NAME is deselected by hand to check that unselected columns are left out of the file.
		col(cust, "NAME").setIsSelected(false);
		// a forward link's field is the parent's column
		data.addTableSpec(link(cust, "forward", col(ord, "CUST_ID")));

		String xml = save(data);
		assertFalse(xml, xml.contains("\"NAME\""));
		// split yields one more piece than there are matches, so minus one counts the quoted
		// CUST_ID occurrences. Exactly one means the deselected field is written only once.
		assertEquals(1, xml.split("\"CUST_ID\"").length - 1);
		SQLMapperData opened = connected(drv, false);
		SchemaUtil.buildDataObjectFromMapping(opened, Mapping.unmarshal(new StringReader(xml)));
		TableSpec c = opened.getTableTreeNode("CUSTOMER").getTableSpec();
		assertEquals("forward", c.getLinkSpec().getType());
		assertEquals("CUST_ID", c.getLinkSpec().getFields().getCol(0).field);
		ColumnSpec custId = col(opened.getTableTreeNode("ORDERS").getTableSpec(), "CUST_ID");
		assertFalse(custId.isSelected());
		// The deselected link field still gets its datatype, 4 for INT, from the database.
		assertEquals("4", custId.getDatatype());
		// NAME is NOT NULL in the database: back unselected and required
		assertFalse(col(c, "NAME").isSelected());
		assertTrue(col(c, "NAME").isRequired());
		// NOTE is nullable in the database and comes back not required.
		assertFalse(col(c, "NOTE").isRequired());
	}
}
