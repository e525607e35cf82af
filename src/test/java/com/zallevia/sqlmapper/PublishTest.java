/*
 * Checks a mapping built from the example tables in two ways. First, the XML its mapper reads,
 * plainly and merged, must validate against the RELAX NG schema generated from the same table
 * tree. Second, the operations published from that schema and mapping must list, check and delete
 * correctly on the integration server. setUp builds the mapping and its tree root once for all
 * tests.
 */
package com.zallevia.sqlmapper;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Connection;

import javax.swing.tree.DefaultMutableTreeNode;

import com.renvinia.jis.config.OpImplDef;
import com.renvinia.jis.config.OperationDef;
import com.renvinia.jis.config.ProviderHostDef;
import com.renvinia.jis.connector.JISessionConnector;
import com.thaiopensource.util.PropertyMapBuilder;
import com.thaiopensource.validate.ValidateProperty;
import com.thaiopensource.validate.ValidationDriver;
import com.zallevia.sqlmapper.examples.PublishExample;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

// J18/J19: the mapping's RELAX NG schema and its publication on the integration server stand-in.
public class PublishTest {

	private static SQLMapperData data;
	private static DefaultMutableTreeNode root;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		data = PublishExample.mapping("jdbc:hsqldb:mem:publishtest");
		root = (DefaultMutableTreeNode) data.getTableTreeModel().getRoot();
	}

	@Test
	public void readResultMatchesSchema() throws Exception {
		String rng = SchemaUtil.generateRngSchema(root);
		JSQLMapper mapper = new JSQLMapper(SchemaUtil.generateMapping(root).getDOMDocument());
		Connection conn = data.getDatabaseConnector().getDriver().connect();
		// Both reads share one connection and an empty QueryExtension; the connection is closed as
		// soon as both byte arrays exist, before validation starts.
		byte[][] reads = {mapper.read(conn, new QueryExtension("")), mapper.mergeRead(conn, new QueryExtension(""))};
		conn.close();
		PropertyMapBuilder pmb = new PropertyMapBuilder();
		StringBuilder errors = new StringBuilder();
		// Jing hands validity errors to this handler and validate then returns false; the
		// collected messages, followed by the document, become the failure message.
		pmb.put(ValidateProperty.ERROR_HANDLER, new DefaultHandler() {
			public void error(SAXParseException e) {
				errors.append(e.getMessage()).append('\n');
			}
		});
		ValidationDriver jing = new ValidationDriver(pmb.toPropertyMap());
		// False here means the generated schema itself did not load.
		assertTrue(jing.loadSchema(new InputSource(new StringReader(rng))));
		// a customer with two orders and one with none, plainly and merged (with key attributes)
		for (byte[] xml : reads)
			assertTrue(errors + new String(xml), jing.validate(new InputSource(new ByteArrayInputStream(xml))));
	}

	@Test
	public void publishListAndDelete() throws Exception {
		// h1 has only a DynamicLocal proxy, and h2 has an Admin proxy before its DynamicLocal one.
		// The server numbers each host's proxies before the host, so h1 gets proxy 1 and id 2, and
		// h2 gets proxies 3 and 4 and id 5.
		System.setProperty("jis.hosts", "h1=DynamicLocal;h2=Admin,DynamicLocal");
		JISessionConnector conn = SqlMapperJBISUtil.getConnection("localhost", 17101, "admin", "pw");
		ProviderHostDef[] hosts = SqlMapperJBISUtil.getHostDefs(conn, 7).getProviderHosts();
		assertEquals(2, hosts.length);
		long[] ids = SqlMapperJBISUtil.createOpDefs(conn, 7, "Shop", SchemaUtil.generateRngSchema(root));
		SqlMapperJBISUtil.createOpImpls(conn, ids, hosts, "<DataSource/>", SchemaUtil.generateMapping(root).toString());

		OperationDef[] ops = SqlMapperJBISUtil.checkExistingOps(conn, 7, "Shop");
		assertEquals(3, ops.length);
		// The third listed operation is DeleteShop and carries the third id createOpDefs returned.
		assertEquals("DeleteShop", ops[2].getName());
		assertEquals(ids[2], ops[2].getID());
		// The same base name under system 8 finds nothing.
		assertEquals(0, SqlMapperJBISUtil.checkExistingOps(conn, 8, "Shop").length);
		for (OperationDef op : SqlMapperJBISUtil.getOperations(conn, 7)) {
			OpImplDef[] impls = SqlMapperJBISUtil.getOpImpls(conn, hosts, op);
			assertEquals(2, impls.length);
			// Every operation has one implementation per host, and on h2 it must go through its
			// second proxy, DynamicLocal with id 4, not the Admin proxy listed first.
			assertEquals(hosts[1].getID(), impls[1].getHostid());
			assertEquals(hosts[1].getProviderProxies()[1].getID(), impls[1].getProxyid());
		}

		SqlMapperJBISUtil.deleteOps(conn, ops);
		// Deleting operations also removes their implementations, as the last check shows for the
		// first one.
		assertEquals(0, SqlMapperJBISUtil.checkExistingOps(conn, 7, "Shop").length);
		assertEquals(0, SqlMapperJBISUtil.getOpImpls(conn, hosts, ops[0]).length);
	}

	@Test
	public void hostWithoutDynamicLocalProxyGetsNoImplementation() throws Exception {
		System.setProperty("jis.hosts", "h1=DynamicLocal;h2=Admin");
		JISessionConnector conn = SqlMapperJBISUtil.getConnection("localhost", 17102, "admin", "pw");
		ProviderHostDef[] hosts = SqlMapperJBISUtil.getHostDefs(conn, 7).getProviderHosts();
		long[] ids = SqlMapperJBISUtil.createOpDefs(conn, 7, "Shop", "");
		try {
			SqlMapperJBISUtil.createOpImpls(conn, ids, hosts, "", "");
			fail();
		} catch (Exception e) {
			assertEquals("Cannot find DynamicLocal proxy for provider host h2", e.getMessage());
		}
		assertEquals(0, SqlMapperJBISUtil.getOpImpls(conn, hosts, SqlMapperJBISUtil.getOperations(conn, 7)[0]).length);
	}
}
