/*
 * Exercises the Swing screens against two in-memory HSQLDB databases. One holds CUSTOMER, ORDERS
 * and NOTE; the other has a second schema, OTHER, holding T2. Both are created once for the class
 * and shared by every test. A window listener installed once records each opened window's class
 * name in opened. Helpers at the end replay a user's steps: mapped runs New mapping through
 * connect and tablePages to Finish, and popup right-clicks a tree node and returns a popup item.
 * Windows are hidden after each test, and the whole class is skipped without a display.
 */
package com.zallevia.sqlmapper;

import static com.zallevia.sqlmapper.SwingTestSupport.*;
import static org.junit.Assert.*;

import com.zallevia.sqlmapper.config.DbDriverTemplate;
import com.zallevia.sqlmapper.config.DriverTemplates;
import com.zallevia.sqlmapper.guiscreens.*;
import com.zallevia.sqlmapper.wiz.WizScreen;
import com.zallevia.sqlmapper.wiz.WizardDialog;

import java.awt.*;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.*;
import java.util.List;

import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** Drives the main window, the New Mapping and Add Table wizards and the tree popups as a user does. */
public class MappingScreensTest {
	/**
	 * MULTI has a second schema besides the default one, which makes the New Mapping wizard show
	 * its schema page.
	 */
	static final String URL = "jdbc:hsqldb:mem:screens", MULTI = "jdbc:hsqldb:mem:screens2";
	/**
	 * The list is synchronized because the listener adds to it on the event thread while tests
	 * read it from the test thread.
	 */
	static final List<String> opened = Collections.synchronizedList(new ArrayList<String>());
	static Connection db, multi;

	@BeforeClass
	public static void setUp() throws Exception {
		// An Assume in BeforeClass skips the whole class on a headless machine, including the
		// tests that open no window.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		// Recording every WINDOW_OPENED lets a test check that a window such as SplashScreen or
		// DbmLoaderDialog was shown at some point, whether or not it is still open.
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED) opened.add(e.getSource().getClass().getSimpleName());
		}, AWTEvent.WINDOW_EVENT_MASK);
		db = DriverManager.getConnection(URL, "sa", "");
		Statement s = db.createStatement();
		s.execute("CREATE TABLE CUSTOMER(ID INT PRIMARY KEY, NAME VARCHAR(20))");
		// ORDERS declares its foreign key to CUSTOMER, while NOTE.CUSTID has no declared
		// reference.
		s.execute("CREATE TABLE ORDERS(ORDER_ID INT PRIMARY KEY, CUSTOMER_ID INT, AMOUNT INT, FOREIGN KEY(CUSTOMER_ID) REFERENCES CUSTOMER(ID))");
		s.execute("CREATE TABLE NOTE(NOTE_ID INT PRIMARY KEY, CUSTID INT, TXT VARCHAR(20))");
		multi = DriverManager.getConnection(MULTI, "sa", "");
		multi.createStatement().execute("CREATE SCHEMA OTHER");
		multi.createStatement().execute("CREATE TABLE OTHER.T2(ID INT PRIMARY KEY)");
	}

	@After
	public void hideAll() throws Exception {
		// Windows are hidden rather than disposed, so windows left by one test do not stay on
		// screen into the next.
		run(() -> { for (Window w : Window.getWindows()) w.setVisible(false); });
	}

	@Test
	public void startShowsSplashThenWindowAndWizard() throws Exception {
		// main runs on its own thread, so the test can step through the wizard it opens and join
		// the thread after Cancel.
		Thread t = new Thread(() -> SqlMapperApp.main(new String[0]));
		t.start();
		NewMappingDialog d = await(NewMappingDialog.class);
		page(d, WelcomeScreen.class);
		assertTrue(opened.contains("SplashScreen"));
		SqlMapperFrame f = (SqlMapperFrame) d.getOwner();
		assertEquals("Acme SqlMapper", f.getTitle());
		for (String s : new String[] { "Table Tree", "XML Tree", "Table View" })
			assertTrue(s, edt(() -> find(f, JLabel.class, s).isShowing()));
		assertTrue(f.testControlPanel.isShowing() && f.statusBar.isShowing());
		press(d, "Cancel");
		// join waits at most 20 seconds; the checks below look at the state the frame is left in
		// either way.
		t.join(20000);
		// After Cancel the mapping stays empty: Add Table is disabled and the table tree root has
		// no children.
		assertTrue(f.isShowing() && f.isMappingEmpty() && !f.getAddTableAction().isEnabled());
		assertEquals(0, f.getData().getTableTreeModel().getChildCount(f.getData().getTableTreeModel().getRoot()));
	}

	@Test
	public void newMappingShowsRootTableEverywhere() throws Exception {
		// opened is shared by all tests, so it is cleared before checking that this run showed
		// DbmLoaderDialog.
		opened.clear();
		SqlMapperFrame f = mapped(true);
		assertTrue(opened.contains("DbmLoaderDialog"));
		// The status text begins with a space before Connected to.
		assertEquals(" Connected to " + URL, f.statusBar.getText());
		TableNode t = (TableNode) root(f, true).getChildAt(0);
		assertEquals("CUSTOMER", t.getTableSpec().getTableName());
		assertEquals("Customer", root(f, false).getChildAt(0).toString());
		assertTrue(f.detailPanel.isShowing());
		assertEquals("ID", t.getTableSpec().getKeySpec().getKeyFields()[0].field);
		KeyGenSpec kg = t.getTableSpec().getKeySpec().getKeygenSpec();
		assertEquals(IDKey.class.getName(), kg.getImplClass());
		// The four properties are read one by one into a fixed order, since Properties gives none.
		// Each holds its label's text, as mapped(true) typed it.
		assertEquals("{table=Table, namefield=Name field, idname=ID name, valuefield=Value field}",
				"{table=" + kg.getProperties().get("table") + ", namefield=" + kg.getProperties().get("namefield")
				+ ", idname=" + kg.getProperties().get("idname") + ", valuefield=" + kg.getProperties().get("valuefield") + "}");
	}

	@Test
	public void openWithoutTheLoaderDialogReportsConnected() throws Exception {
		// openDatabase(false, null) connects without the loader dialog being shown.
		DatabaseConnector c = new DatabaseConnector(MappingTestSupport.driver(URL));
		c.openDatabase(false, null);
		assertTrue(c.isConnected());
	}

	@Test
	public void tableViewEditsChangeTreesAndSelectionFollows() throws Exception {
		SqlMapperFrame f = mapped(false);
		// New mapping reset the view twice: the frame still hears each tree's selection once
		for (JTree tree : new JTree[] { f.tableTree, f.xmlTree })
			assertEquals(1, Collections.frequency(Arrays.asList(tree.getTreeSelectionListeners()), f));
		run(() -> {
			JTable t = f.detailPanel.colMapTable;
			// Setting row 1, column 0 false deselects NAME. In row 0, column 2 renames ID to Key
			// and column 3 makes it an attribute, so the element keeps one child: the attribute
			// Key.
			t.setValueAt(false, 1, 0);
			t.setValueAt("Key", 0, 2);
			t.setValueAt(true, 0, 3);
			f.detailPanel.tableAliasTextField.setText("Client");
			f.detailPanel.collectionTextField.setText("Clients");
			// The text field find returns for index 2 is the where clause field, as the assertion
			// on getQueryWhereClause shows.
			find(f.detailPanel, JTextField.class, null, 2).setText("ID > 0");
		});
		DefaultMutableTreeNode coll = (DefaultMutableTreeNode) root(f, false).getChildAt(0), elem = (DefaultMutableTreeNode) coll.getChildAt(0);
		// The collection name and alias give the XML tree a Clients node holding a Client element.
		assertEquals("Clients/Client", coll + "/" + elem);
		assertEquals(1, elem.getChildCount());
		assertTrue(elem.getChildAt(0) instanceof AttributeNode && elem.getChildAt(0).toString().equals("Key"));
		TableNode t = (TableNode) root(f, true).getChildAt(0);
		assertEquals("ID > 0", t.getTableSpec().getQueryWhereClause());
		// Selecting ID's node in the table tree selects its attribute node in the XML tree and row
		// 0 of the column table. Selecting the element then selects the table node, so selection
		// follows both ways.
		run(() -> f.tableTree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) t.getChildAt(0)).getPath())));
		assertSame(elem.getChildAt(0), f.xmlTree.getSelectionPath().getLastPathComponent());
		assertEquals(0, f.detailPanel.colMapTable.getSelectedRow());
		run(() -> f.xmlTree.setSelectionPath(new TreePath(elem.getPath())));
		assertSame(t, f.tableTree.getSelectionPath().getLastPathComponent());
		// The root row's width before the rename, compared below with its width after.
		int width = edt(() -> f.xmlTree.getPathBounds(new TreePath(root(f, false))).width);
		popup(f.xmlTree, root(f, false), "Rename");
		RenameDocRootDlg r = await(RenameDocRootDlg.class);
		run(() -> find(r, JTextField.class, null).setText("Customers"));
		press(r, "OK");
		// waitFor polls until both tree roots carry the new name.
		waitFor(() -> "Customers".equals(root(f, false).getUserObject()) && "Customers".equals(root(f, true).getUserObject()));
		// the longer name is laid out whole, not cut off in the old name's width
		int renamed = edt(() -> f.xmlTree.getPathBounds(new TreePath(root(f, false))).width);
		assertTrue(renamed + " > " + width, renamed > width);
	}

	@Test
	public void dropMovesAColumnAmongItsSiblingsOnly() throws Exception {
		SqlMapperFrame f = mapped(false);
		TableNode t = (TableNode) root(f, true).getChildAt(0);
		DragAndDropTree tables = (DragAndDropTree) f.tableTree, xml = (DragAndDropTree) f.xmlTree;
		run(() -> {
			// a child that holds no column spec beside the columns ID, NAME
			f.getData().getTableTreeModel().insertNodeInto(new DefaultMutableTreeNode("Customers"), t, 2);
			// Dragging NAME, child 1, onto ID, child 0, puts NAME first. The inserted Customers
			// node is a sibling that holds no column, and the column order must not be disturbed
			// by it.
			tables.dragNode = (DefaultMutableTreeNode) t.getChildAt(1);
			tables.dragPath = new TreePath(tables.dragNode.getPath());
			drop(tables, t.getChildAt(0));
			// no remembered drag, then a drop onto the root (it has no parent): nothing moves
			drop(xml, root(f, false).getChildAt(0));
			xml.dragPath = new TreePath(((DefaultMutableTreeNode) root(f, false).getChildAt(0)).getPath());
			drop(xml, root(f, false));
		});
		assertEquals("[NAME, ID]", Arrays.toString(t.getTableSpec().getColumnSpecs().toArray()));
		// The XML tree is unchanged: neither drop on it moved anything.
		assertEquals("Customer", root(f, false).getChildAt(0).toString());
	}

	/**
	 * Builds a move drop two pixels inside the target row and passes it straight to the tree's
	 * drop method, with no real drag. makeVisible comes first because getPathBounds returns null
	 * for a path under a collapsed parent.
	 */
	static void drop(DragAndDropTree tree, TreeNode onto) {
		TreePath p = new TreePath(((DefaultMutableTreeNode) onto).getPath());
		tree.makeVisible(p);
		Rectangle r = tree.getPathBounds(p);
		tree.drop(new DropTargetDropEvent(new DropTarget(tree, tree).getDropTargetContext(), new Point(r.x + 2, r.y + 2),
				DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
	}

	@Test
	public void addTableNestsChildUnderActiveTableWithItsLink() throws Exception {
		SqlMapperFrame f = mapped(false);
		// Add Table works on the active table, which is CUSTOMER just after the mapping is made.
		later(menu(f, "Add Table"));
		AddTableDialog d = await(AddTableDialog.class);
		tablePages(d, "ORDERS", "No key generation");
		press(d, "Next >");
		// Column 1 of the link table's first row holds the child's link field, CUSTOMER_ID for
		// ORDERS.
		assertEquals("CUSTOMER_ID", linkCell(d, 1));
		press(d, "Finish");
		waitFor(() -> f.getData().getDataSetSpec().getTableSpecs().size() == 2);
		// CUSTOMER's two columns are its children 0 and 1, so the first nested table is child 2
		// and the second is child 3.
		TableNode c = (TableNode) root(f, true).getChildAt(0), o = (TableNode) c.getChildAt(2);
		// ORDERS gets a reverse link, and its column 1, CUSTOMER_ID, is deselected.
		assertEquals("ORDERS reverse false", o + " " + o.getTableSpec().getLinkSpec().getType() + " " + o.getTableSpec().getColumnSpecs().getCol(1).isSelected());
		assertEquals("Orders", root(f, false).getChildAt(0).getChildAt(2).toString());
		// from the tree popup on CUSTOMER: the link field is guessed from the names, then made a forward link
		popup(f.tableTree, c, "Add Table");
		d = await(AddTableDialog.class);
		tablePages(d, "NOTE", "No key generation");
		press(d, "Next >");
		assertEquals("CUSTID", linkCell(d, 1));
		// The forward button switches the link, so that column 0 then shows the parent's field ID.
		press(d, "Parent table holds a reference to the child's primary key");
		assertEquals("ID", linkCell(d, 0));
		press(d, "Finish");
		waitFor(() -> f.getData().getDataSetSpec().getTableSpecs().size() == 3);
		TableNode n = (TableNode) c.getChildAt(3);
		assertEquals("NOTE forward", n + " " + n.getTableSpec().getLinkSpec().getType());
		// With a forward link, the deselected field is the parent's ID, CUSTOMER's column 0.
		assertFalse(f.getData().getDataSetSpec().getTableSpecs().getTableSpec("CUSTOMER").getColumnSpecs().getCol(0).isSelected());
	}

	@Test
	public void deleteTableTakesItsChildTables() throws Exception {
		SqlMapperFrame f = mapped(false);
		// NOTE ends up under ORDERS, so the table just added is the one the second Add Table nests
		// under.
		for (String table : new String[] { "ORDERS", "NOTE" }) {
			later(menu(f, "Add Table"));
			AddTableDialog d = await(AddTableDialog.class);
			tablePages(d, table, "No key generation");
			press(d, "Next >");
			// The link page is only waited for, not edited, so its default link is kept.
			page(d, LinkScreen.class);
			press(d, "Finish");
			waitFor(() -> f.getData().getTableTreeNode(table) != null);
		}
		assertEquals("ORDERS", f.getData().getTableTreeNode("NOTE").getParent().toString());
		popup(f.tableTree, f.getData().getTableTreeNode("ORDERS"), "Delete Table");
		waitFor(() -> f.getData().getDataSetSpec().getTableSpecs().size() == 1);
		// Deleting ORDERS takes NOTE too, so CUSTOMER keeps only its two column children in both
		// trees and becomes the selection.
		assertEquals(2, root(f, true).getChildAt(0).getChildCount());
		assertEquals(2, root(f, false).getChildAt(0).getChildCount());
		assertNull(f.getData().getTableTreeNode("NOTE"));
		assertSame(root(f, true).getChildAt(0), f.tableTree.getSelectionPath().getLastPathComponent());
	}

	@Test
	public void deleteGivenAnOlderSpecTakesTheCurrentCollectionElement() throws Exception {
		// Runs without a frame. The spec is cloned and updated with a collection name, then the
		// older object is deleted, and the collection node the update made must go too.
		SQLMapperData d = MappingTestSupport.connected(MappingTestSupport.driver(URL), true);
		TableSpec old = MappingTestSupport.spec(d, "CUSTOMER", "ID", NOPKeyGenerator.class.getName());
		d.addTableSpec(old);
		TableSpec c = (TableSpec) old.clone();
		c.setXmlCollectionName("Customers");
		d.updateTableSpec(c);
		d.deleteTableSpec(old);
		assertEquals(0, d.getXmlTreeModel().getChildCount(d.getXmlTreeModel().getRoot()));
	}

	@Test
	public void deletingLastTableOpensAddTable() throws Exception {
		SqlMapperFrame f = mapped(false);
		run(() -> f.tableTree.setSelectionRow(0));
		later(menu(f, "Delete Table"));
		AddTableDialog d = await(AddTableDialog.class);
		// Deleting the only table leaves both trees empty and opens Add Table straight away.
		assertTrue(f.isMappingEmpty() && root(f, false).getChildCount() == 0);
		press(d, "Cancel");
	}

	@Test
	public void wrongConnectionSettingsKeepThePage() throws Exception {
		SqlMapperFrame f = frame();
		later(menu(f, "New mapping..."));
		NewMappingDialog d = await(NewMappingDialog.class);
		// A wrong password must leave the wizard on the connection page once the error pane is
		// dismissed. The right password then reaches the tables page.
		connect(d, URL, "wrong");
		JOptionPane p = await(JOptionPane.class);
		assertTrue(p.getMessage().toString().startsWith("Please Review Your Configuration"));
		press(SwingUtilities.getWindowAncestor(p), "OK");
		waitFor(() -> !p.isShowing());
		assertTrue(edt(() -> find(d, ConnectionScreen2.class, null).isShowing()));
		connect(d, URL, "");
		page(d, TablesScreen.class);
	}

	@Test
	public void defaultDriverTemplatesGiveADriverAndCanBeSaved() throws Exception {
		// A template builds a driver that carries its URL.
		assertEquals(URL, new DbDriverTemplate("Default", "org.hsqldb.jdbcDriver", URL).getDriverInstance().getUrl());
		// an unreadable configuration falls back to the hand-made Default template, which is saved
		File cfg = DriverTemplates.USER_DRIVER_FILE;
		// USER_DRIVER_FILE is static, so it is pointed at a temporary file and restored in finally
		// for the other tests.
		DriverTemplates.USER_DRIVER_FILE = new File(Files.createTempDirectory("cfg").toFile(), "database.cfg");
		try {
			// The empty stream stands for the unreadable configuration.
			new DriverTemplates(new ByteArrayInputStream(new byte[0])).writeTemplates();
			assertNotNull(new DriverTemplates(new FileInputStream(DriverTemplates.USER_DRIVER_FILE)).getTemplateForName("Default"));
		} finally {
			DriverTemplates.USER_DRIVER_FILE = cfg;
		}
	}

	@Test
	public void multiSchemaDatabaseShowsSchemaPage() throws Exception {
		SqlMapperFrame f = frame();
		later(menu(f, "New mapping..."));
		NewMappingDialog d = await(NewMappingDialog.class);
		connect(d, MULTI, "");
		SchemasScreen s = page(d, SchemasScreen.class);
		// Choosing schema OTHER lists its only table, T2, on the next page.
		run(() -> pick(s.schemaList, "OTHER"));
		press(d, "Next >");
		TablesScreen t = page(d, TablesScreen.class);
		assertEquals("T2", edt(() -> find(t, JList.class, null).getModel().getElementAt(0).toString()));
	}

	@Test
	public void wizardNavigatesThePagesLeftAfterARemoval() throws Exception {
		// A one-element array lets the anonymous doFinish set a flag that the test reads.
		boolean[] finished = {false};
		WizardDialog d = edt(() -> new WizardDialog() {
			{
				for (String name : new String[] { "a", "b", "c", "d", "e" })
					addPage(name, new Page(name));
			}
			public void doFinish() { finished[0] = true; }
		});
		// From a, Next shows b and Back returns to a, where Back is then disabled.
		click(d, "Next >");
		click(d, "< Back");
		assertFalse(edt(() -> find(d, AbstractButton.class, "< Back").isEnabled()));
		// Two Nexts reach c.
		click(d, "Next >");
		click(d, "Next >");
		run(() -> d.removePageByName("b")); // before the shown page c
		click(d, "Next >");
		assertEquals("d", edt(() -> find(d, Page.class, null).getPageName()));
		run(() -> d.removePageByName("d")); // the shown page: its next page takes its place
		assertEquals("e", edt(() -> find(d, Page.class, null).getPageName()));
		run(() -> d.removePageByName("e")); // the shown last page: c is shown and is the last
		assertEquals("c", edt(() -> find(d, Page.class, null).getPageName()));
		click(d, "Next >");
		click(d, "Finish");
		assertTrue(finished[0]);
	}

	@Test
	public void actionListGivesItsListenersTheList() throws Exception {
		ActionJList l = new ActionJList(new Object[] { "CUSTOMER", "ORDERS" });
		List<Object> chosen = new ArrayList<>();
		l.addActionListener(e -> chosen.add(((JList) e.getSource()).getSelectedValue()));
		run(() -> {
			l.setSelectedIndex(1);
			// clickCount 2 makes this a double click; together with the Enter key below, the
			// listener hears ORDERS twice.
			l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 2, false));
			for (KeyListener k : l.getKeyListeners()) // the list has no focus to take a dispatched key
				k.keyReleased(new KeyEvent(l, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		assertEquals(Arrays.asList("ORDERS", "ORDERS"), chosen);
	}

	@Test
	public void linkPanelTakesATypeWithMoreKeyFieldsThanTheStoredLink() throws Exception {
		// The stored reverse link has one field, ORDERS.CUSTOMER_ID, while the child's key has
		// two, ORDER_ID and LINE.
		TableSpec parent = new TableSpec("CUSTOMER"), child = new TableSpec("ORDERS");
		parent.setColumnSpecs(new ColumnSpec[] { new ColumnSpec("ID"), new ColumnSpec("REF") });
		child.setColumnSpecs(new ColumnSpec[] { new ColumnSpec("ORDER_ID"), new ColumnSpec("LINE"), new ColumnSpec("CUSTOMER_ID") });
		parent.setKeySpec(new KeySpec());
		parent.getKeySpec().setKeyFields(new ColumnSpec[] { parent.getColumnSpecs().getCol(0) });
		child.setKeySpec(new KeySpec());
		child.getKeySpec().setKeyFields(new ColumnSpec[] { child.getColumnSpecs().getCol(0), child.getColumnSpecs().getCol(1) });
		child.setLinkSpec(new LinkSpec());
		child.getLinkSpec().setType("reverse");
		child.getLinkSpec().setFields(new ColumnSpecDataCollection(new ColumnSpec[] { child.getColumnSpecs().getCol(2) }));
		LinkPanel p = edt(() -> new LinkPanel(parent, child));
		run(() -> {
			// saveLinkSpec writes the chosen type back into the child's LinkSpec, as the last
			// assertion checks.
			find(p, JComboBox.class, null).setSelectedItem("forward");
			p.saveLinkSpec();
		});
		// a row for each of the child's two key fields, each offering the parent's columns
		assertEquals("REF", edt(() -> find(p, JComboBox.class, null, 2).getItemAt(1).toString()));
		assertEquals("forward", child.getLinkSpec().getType());
	}

	/**
	 * A minimal WizScreen whose title and page name are both the given name; its lifecycle methods
	 * do nothing.
	 */
	static class Page extends JPanel implements WizScreen {
		final String name;
		Page(String name) { this.name = name; }
		public void onPageCreate(WizardDialog w) {}
		public void onShowPage() {}
		public void commit() {}
		public String getParentTitle() { return name; }
		public void setParentTitle(String t) {}
		public String getPageName() { return name; }
		public JPanel getPanel() { return this; }
	}

	// ---- the steps a user takes

	static SqlMapperFrame frame() throws Exception {
		return edt(() -> { SqlMapperFrame f = new SqlMapperFrame(false); f.setVisible(true); return f; });
	}

	/** File > New mapping... to Finish with CUSTOMER as root table, optionally with an ID key table generator. */
	static SqlMapperFrame mapped(boolean idKey) throws Exception {
		SqlMapperFrame f = frame();
		later(menu(f, "New mapping..."));
		NewMappingDialog d = await(NewMappingDialog.class);
		connect(d, URL, "");
		KGPropertiesScreen kp = tablePages(d, "CUSTOMER", idKey ? "ID key table" : "No key generation");
		if (idKey) // each field gets the text of the label beside it
			run(() -> {
				List<Component> l = sorted(kp, JLabel.class), t = sorted(kp, JTextField.class);
				// Labels and fields are matched by vertical order, so field i gets label i's text;
				// the table field, for example, gets Table.
				for (int i = 0; i < 4; i++) ((JTextField) t.get(i)).setText(((JLabel) l.get(i)).getText());
			});
		press(d, "Finish");
		// Waits until the mapping is no longer empty and the detail panel exists before the frame
		// is handed back.
		waitFor(() -> !f.isMappingEmpty() && f.detailPanel != null);
		return f;
	}

	/**
	 * Picks the Generic JDBC template, then fills the second and fourth text fields, counted from
	 * the top, with the URL and the password.
	 */
	static void connect(WizardDialog d, String url, String password) throws Exception {
		ConnectionScreen2 cs = page(d, ConnectionScreen2.class);
		run(() -> {
			JComboBox box = find(cs, JComboBox.class, null);
			for (int i = 0; i < box.getItemCount(); i++)
				if (box.getItemAt(i).toString().equals("Generic JDBC")) box.setSelectedIndex(i);
			List<Component> f = sorted(find(cs, PropertiesConnectionPanel.class, null), JTextField.class);
			((JTextField) f.get(1)).setText(url);
			((JTextField) f.get(3)).setText(password);
		});
		press(d, "Next >");
	}

	/**
	 * Walks the tables, primary key and key generator pages, keeping the default key. It stops on
	 * the key generator properties page without pressing past it.
	 */
	static KGPropertiesScreen tablePages(WizardDialog d, String table, String keyGen) throws Exception {
		TablesScreen ts = page(d, TablesScreen.class);
		run(() -> pick(find(ts, JList.class, null), table));
		press(d, "Next >");
		page(d, PrimaryKeyScreen.class);
		press(d, "Next >");
		KeyGeneratorScreen kg = page(d, KeyGeneratorScreen.class);
		run(() -> pick(kg.keyGeneratorList, keyGen));
		press(d, "Next >");
		return page(d, KGPropertiesScreen.class);
	}

	/**
	 * Reads row 0 of the link page's table at the given column, as text.
	 */
	static String linkCell(WizardDialog d, int col) throws Exception {
		LinkScreen ls = page(d, LinkScreen.class);
		return edt(() -> find(ls, JTable.class, null).getValueAt(0, col).toString());
	}

	/** right-clicks the node in the tree and chooses the popup item */
	static void popup(JTree tree, TreeNode node, String item) throws Exception {
		// The right-click is a MOUSE_RELEASED with popupTrigger true and BUTTON3. The popup that
		// opens is the first element of the menu selection path. That path is cleared so the menu
		// closes, and the matching item goes to later.
		later(edt(() -> {
			TreePath p = new TreePath(((DefaultMutableTreeNode) node).getPath());
			tree.makeVisible(p);
			Rectangle r = tree.getPathBounds(p);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
			JPopupMenu m = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return find(m, JMenuItem.class, item);
		}));
	}

	// ---- finding and pressing components

	static DefaultMutableTreeNode root(SqlMapperFrame f, boolean tableTree) {
		// With false, the root of the XML tree is returned instead.
		return (DefaultMutableTreeNode) (tableTree ? f.getData().getTableTreeModel() : f.getData().getXmlTreeModel()).getRoot();
	}

	static JMenuItem menu(SqlMapperFrame f, String text) throws Exception {
		return edt(() -> find(f.getJMenuBar(), JMenuItem.class, text));
	}

	/**
	 * Selects each item whose text matches, so with duplicates the last match stays selected.
	 */
	static void pick(JList list, String item) {
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (list.getModel().getElementAt(i).toString().equals(item)) list.setSelectedIndex(i);
	}

	/** the direct children of that type, top to bottom */
	static List<Component> sorted(Container c, Class<?> type) {
		List<Component> l = new ArrayList<>();
		for (Component k : c.getComponents())
			if (type.isInstance(k)) l.add(k);
		// List.sort is stable, so components at the same y keep their container order.
		l.sort(Comparator.comparingInt(Component::getY));
		return l;
	}

	/** waits for the page of that type to show in the wizard */
	static <T extends Component> T page(Container d, Class<T> type) throws Exception {
		// The page must both exist and be showing; it is then looked up again for the caller.
		waitFor(() -> find(d, type, null) != null && find(d, type, null).isShowing());
		return edt(() -> find(d, type, null));
	}
}
