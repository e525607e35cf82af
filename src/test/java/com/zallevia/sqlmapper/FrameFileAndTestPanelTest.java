/*
 * Drives the main frame against an in-memory HyperSQL database, and all tests are skipped when no
 * display is present. The schema is made once per class, and fillDatabase reloads the rows before
 * each test. frameWith builds the mapping and frame, then menu, execute, choose, answer and await
 * drive the GUI from the test thread while modal dialogs block the event thread. sql and query run
 * on the shared db connection to set up and check rows, and windows are disposed after each test.
 */
package com.zallevia.sqlmapper;

import static com.zallevia.sqlmapper.MappingTestSupport.*;
import static com.zallevia.sqlmapper.SwingTestSupport.*;
import static org.junit.Assert.*;

import com.zallevia.sqlmapper.guiscreens.DBLoginScreen;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.help.JHelpContentViewer;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** J7-J13 through the main frame's menus and test panel, on a mapping built as the wizards build it. */
public class FrameFileAndTestPanelTest {
	/**
	 * The same URL is saved into mapping files and offered on the login screen when a mapping is
	 * opened.
	 */
	static final String URL = "jdbc:hsqldb:mem:gui7b";
	/**
	 * home also becomes user.home, so files the frame writes stay in the temporary directory.
	 */
	static File home;
	static Connection db;
	/**
	 * Set by frameWith, and menu and execute always act on this frame.
	 */
	SqlMapperFrame frame;

	@BeforeClass
	public static void createDatabase() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		home = Files.createTempDirectory("gui7b").toFile();
		System.setProperty("user.home", home.getPath());
		db = DriverManager.getConnection(URL, "sa", "");
		// ORDERS.CUST_ID refers to CUSTOMER and CUSTOMER.ADDR_ID to ADDRESS, while PRODUCT is
		// linked to nothing and never filled.
		sql("CREATE TABLE ADDRESS(ID INT PRIMARY KEY, CITY VARCHAR(40))",
			"CREATE TABLE CUSTOMER(ID INT PRIMARY KEY, NAME VARCHAR(40), ADDR_ID INT REFERENCES ADDRESS(ID))",
			"CREATE TABLE ORDERS(ID INT PRIMARY KEY, CUST_ID INT REFERENCES CUSTOMER(ID), ITEM VARCHAR(40))",
			"CREATE TABLE PRODUCT(ID INT PRIMARY KEY)");
	}

	@Before
	public void fillDatabase() throws Exception {
		// Deleting children before parents keeps the foreign keys intact. The rows are Ann (1,
		// address 10 Oslo, orders 100 and 101) and Bob (2, address 11 Bergen, order 102).
		sql("DELETE FROM ORDERS", "DELETE FROM CUSTOMER", "DELETE FROM ADDRESS",
			"INSERT INTO ADDRESS VALUES (10, 'Oslo'), (11, 'Bergen')",
			"INSERT INTO CUSTOMER VALUES (1, 'Ann', 10), (2, 'Bob', 11)",
			"INSERT INTO ORDERS VALUES (100, 1, 'pen'), (101, 1, 'ink'), (102, 2, 'pad')");
	}

	@After
	public void closeWindows() throws Exception {
		disposeAll();
	}

	@Test
	public void saveWritesTheMappingWithItsDriverAndAsksBeforeOverwriting() throws Exception {
		// frameWith marks the mapping changed, and a successful save must clear that flag.
		frameWith(true);
		File f = new File(home, "save.xml");
		// An existing file makes the save ask before overwriting, and NO reopens the chooser,
		// hence the second choose.
		Files.write(f.toPath(), "x".getBytes());
		menu("File", "Save mapping to a file...");
		choose(f);
		JOptionPane p = await(JOptionPane.class);
		assertEquals("Do you want to overwrite the existing file?", p.getMessage());
		answer(p, JOptionPane.NO_OPTION);
		choose(f);
		answer(await(JOptionPane.class), JOptionPane.YES_OPTION);
		idle();
		String xml = new String(Files.readAllBytes(f.toPath()));
		assertTrue(xml, xml.contains("<gui:Driver xmlns:gui=\"http://www.zallevia.com/datamapper\">"));
		assertTrue(xml, xml.contains("<Url>" + URL + "</Url>") && xml.contains("name=\"ADDRESS\""));
		assertFalse(frame.isMappingChanged());
	}

	@Test
	public void mappingFileArgumentOpensWithItsDriverAndAddTableListsTables() throws Exception {
		frameWith(false);
		File f = new File(home, "open.xml");
		menu("File", "Save mapping to a file...");
		choose(f);
		idle();
		// The mapping file is opened as a new application through later, because the login screen
		// blocks.
		later(() -> new SqlMapperApp(f.getPath(), false));
		DBLoginScreen login = await(DBLoginScreen.class);
		assertNotNull(find(login, JTextField.class, URL));
		login.userTextField.setText("sa");
		click(SwingUtilities.getWindowAncestor(login), "Login");
		idle();
		SqlMapperFrame opened = null;
		// The opened frame is any showing frame other than the one that saved the file.
		for (Window w : Window.getWindows())
			if (w instanceof SqlMapperFrame && w != frame && w.isShowing())
				opened = (SqlMapperFrame) w;
		SQLMapperData d = opened.getData();
		assertEquals("ORDERS", d.getTableTreeNode("ORDERS").toString());
		assertEquals("CUSTOMER", d.getTableTreeNode("ORDERS").getParent().toString());
		// CUST_ID is only a link field in the file: it comes from the database, unselected.
		assertFalse(((ColumnSpec) d.getDataSetSpec().getTableSpecs().getTableSpec("ORDERS").getColumnSpecs().get("CUST_ID")).isSelected());
		frame = opened;
		// The mapping holds CUSTOMER and ORDERS, so Add Table lists the other 2 of the 4 tables,
		// ADDRESS and PRODUCT.
		menu("Map", "Add Table");
		ActionJList tables = await(ActionJList.class);
		assertEquals(2, tables.getModel().getSize());
		click(SwingUtilities.getWindowAncestor(tables), "Cancel");
	}

	@Test
	public void readShowsTheRowsOfTheWhereClauseAndKeepsItsHistory() throws Exception {
		frameWith(true);
		// ID = 2 selects Bob only, together with his order pad and his city Bergen.
		run(() -> frame.testControlPanel.readWhereClausePanel.whereClauseTextPane.setText("ID = 2"));
		String xml = execute(0);
		assertTrue(xml, xml.contains("<Name>Bob</Name>") && xml.contains("<Item>pad</Item>") && xml.contains("<City>Bergen</City>"));
		assertFalse(xml, xml.contains("Ann"));
		// A clause that was run is added to the history, at index 1 here.
		assertEquals("ID = 2", frame.testControlPanel.readWhereClausePanel.historyComboBox.getItemAt(1));
		run(() -> frame.testControlPanel.mergedReadCheckBox.setSelected(true));
		// A merged read marks each Customer with a key attribute, here beginning with Bob's ID 2,
		// and it enables merge write.
		assertTrue(execute(0).contains("<Customer key=\"2,"));
		assertTrue(frame.testControlPanel.mergeWriteRadioButton.isEnabled());
		run(() -> frame.testControlPanel.setReadWhereClause("ID = 1"));
		// The stored clause is returned with WHERE in front.
		assertEquals("WHERE ID = 1", frame.testControlPanel.getReadWhereClause());
	}

	@Test
	public void criteriaAndFileDialogsGiveWhatTheUserDid() throws Exception {
		boolean[] ok = {false};
		// execute is modal, so it runs through later, and it returns true when the dialog closes
		// with OK.
		later(() -> ok[0] = TestCriteriaDlg.execute(null, "ID = 1"));
		TestCriteriaDlg c = await(TestCriteriaDlg.class);
		JTextArea area = edt(() -> find(c, JTextArea.class, null));
		assertEquals("ID = 1", edt(area::getText));
		run(() -> area.setText("ID = 2"));
		click(c, "OK");
		waitFor(() -> ok[0]);
		assertEquals("ID = 2", TestCriteriaDlg.getWhereClause());
		// closed with the window's close button: cancelled
		FileChooserDlg f = edt(() -> new FileChooserDlg(null, "Mapping file", true));
		later(() -> f.setVisible(true));
		waitFor(f::isShowing);
		run(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !f.isShowing());
		assertTrue(f.isCancelled());
	}

	@Test
	public void fullAndSparseWritesApplyTheResultArea() throws Exception {
		frameWith(true);
		run(() -> frame.testControlPanel.readWhereClausePanel.whereClauseTextPane.setText("ID = 1"));
		// The (?s) flag lets .*? cross lines, and the non-greedy match removes just order 101. A
		// full write then deletes 101 from the database because it is missing from the XML.
		String xml = execute(0).replace("Ann", "Anna").replaceFirst("(?s)<Orders>\\s*<Id>101</Id>.*?</Orders>", "");
		run(() -> {
			frame.testResultTextArea.setText(xml);
			frame.testControlPanel.fullWriteRadioButton.setSelected(true);
		});
		execute(1);
		assertEquals("Anna", query("SELECT NAME FROM CUSTOMER WHERE ID = 1"));
		assertEquals("100", query("SELECT GROUP_CONCAT(ID) FROM ORDERS WHERE CUST_ID = 1"));
		// Sparse: the missing name is left alone; the new address is written first and the new customer refers to it.
		run(() -> {
			// Customer 1 has no Name, so sparse write keeps Anna and only adds order 105. New
			// address 12 must be inserted before customer 3, whose ADDR_ID refers to it.
			frame.testResultTextArea.setText("<DocRoot><Customer><Id>1</Id><Orders><Id>105</Id><Item>cup</Item></Orders></Customer>"
				+ "<Customer><Id>3</Id><Name>Cy</Name><Address><Id>12</Id><City>Rome</City></Address></Customer></DocRoot>");
			frame.testControlPanel.sparseWriteRadioButton.setSelected(true);
		});
		execute(1);
		assertEquals("Anna", query("SELECT NAME FROM CUSTOMER WHERE ID = 1"));
		assertEquals("100,105", query("SELECT GROUP_CONCAT(ID ORDER BY ID) FROM ORDERS WHERE CUST_ID = 1"));
		assertEquals("12", query("SELECT ADDR_ID FROM CUSTOMER WHERE ID = 3"));
	}

	@Test
	public void mergeWriteRollsBackAConflictOrAFailure() throws Exception {
		frameWith(true);
		run(() -> frame.testControlPanel.mergedReadCheckBox.setSelected(true));
		String xml = execute(0).replace("Bob", "Rob").replace("pen", "pencil");
		// Bob's name changes in the database after the merged read, so writing Rob back conflicts
		// on the second Customer.
		sql("UPDATE CUSTOMER SET NAME = 'Bo' WHERE ID = 2");
		run(() -> {
			frame.testResultTextArea.setText(xml);
			frame.testControlPanel.mergeWriteRadioButton.setSelected(true);
		});
		execute(1);
		MultiLineMessageDialog m = await(MultiLineMessageDialog.class);
		assertTrue(m.msgTextPane.getText(), m.msgTextPane.getText().matches("(?s).*1 conflict\\(s\\).*/DocRoot/Customer\\[2\\]"));
		click(m, "OK");
		idle();
		// One conflict rolls back the whole write, so the pencil change to order 100 is lost too.
		assertEquals("pen", query("SELECT ITEM FROM ORDERS WHERE ID = 100"));
		assertEquals("Bo", query("SELECT NAME FROM CUSTOMER WHERE ID = 2"));
		// a later row the database refuses (a name too long) fails the write: the earlier row's change is not kept
		String refused = execute(0).replace("Ann", "Anna").replace("Bo<", "B".repeat(41) + "<");
		run(() -> frame.testResultTextArea.setText(refused));
		execute(1);
		m = await(MultiLineMessageDialog.class);
		assertEquals("Write failed", m.getTitle());
		click(m, "OK");
		idle();
		assertEquals("Ann", query("SELECT NAME FROM CUSTOMER WHERE ID = 1"));
	}

	@Test
	public void deleteConfirmsTheRootRowCountAndDeletesChildRows() throws Exception {
		frameWith(true);
		SQLMapperData d = frame.getData();
		// The CUSTOMER spec is cloned, given a collection name and stored back before the delete
		// runs.
		TableSpec c = (TableSpec) d.getDataSetSpec().getTableSpecs().getTableSpec("CUSTOMER").clone();
		c.setXmlCollectionName("Customers");
		d.updateTableSpec(c);
		run(() -> frame.testControlPanel.deleteWhereClausePanel.whereClauseTextPane.setText("ID > 0"));
		execute(2);
		JOptionPane p = await(JOptionPane.class);
		// ID > 0 matches both customers, and the confirmation counts only root rows.
		assertEquals("Delete 2 records from the root table and all child records?", p.getMessage());
		answer(p, JOptionPane.OK_OPTION);
		idle();
		// After OK, rows are gone from all three mapped tables, orders and addresses as well as
		// customers.
		for (String t : new String[] {"CUSTOMER", "ORDERS", "ADDRESS"})
			assertEquals(t, "0", query("SELECT COUNT(*) FROM " + t));
	}

	@Test
	public void readWriteAndDeleteTestsCloseTheirConnections() throws Exception {
		frameWith(false);
		// Read, sparse write and a delete that matches nothing must each leave the session count
		// where it started.
		String sessions = query("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS");
		execute(0);
		run(() -> frame.testControlPanel.sparseWriteRadioButton.setSelected(true));
		execute(1);
		run(() -> frame.testControlPanel.deleteWhereClausePanel.whereClauseTextPane.setText("ID < 0"));
		execute(2);
		assertEquals(sessions, query("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS"));
	}

	@Test
	public void aboutShowsTheSplashUntilClickedAndHelpShowsItsHomePage() throws Exception {
		frameWith(false);
		menu("Help", "About");
		SplashScreen s = await(SplashScreen.class);
		// After 300 ms the splash must still be showing, because only a click closes it.
		Thread.sleep(300);
		assertTrue(s.isShowing());
		run(() -> s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		assertFalse(s.isShowing());
		menu("Help", "Help");
		// The help viewer's current page must exist and open as a stream.
		await(JHelpContentViewer.class).getCurrentURL().openStream().close();
	}

	@Test
	public void exitAndWindowCloseAskToSaveAChangedMapping() throws Exception {
		// The mapping starts changed, so Exit asks to save, and Cancel must leave the frame open.
		frameWith(false);
		menu("File", "Exit");
		JOptionPane p = await(JOptionPane.class);
		assertEquals("Save Changes?", p.getMessage());
		answer(p, JOptionPane.CANCEL_OPTION);
		idle();
		assertTrue(frame.isDisplayable());
		boolean[] closed = {false};
		run(() -> {
			// The frame's own adapter is removed so that closing does not end the JVM during the
			// test.
			for (WindowListener l : frame.getWindowListeners())
				if (l instanceof SqlMapperFrame_this_windowAdapter)
					frame.removeWindowListener(l);
			// The frame's own adapter, but its windowClosed (System.exit) only noted.
			frame.addWindowListener(new SqlMapperFrame_this_windowAdapter(frame) {
				public void windowClosed(WindowEvent e) {
					closed[0] = true;
				}
			});
		});
		// The close goes through later because the save question blocks the event thread, and NO
		// closes the frame without saving.
		later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		answer(await(JOptionPane.class), JOptionPane.NO_OPTION);
		idle();
		assertTrue(closed[0]);
		assertFalse(frame.isDisplayable());
	}

	/** A frame holding CUSTOMER with ORDERS (reverse link) and, if asked, ADDRESS (forward link), as New Mapping and Add Table leave it. */
	void frameWith(boolean address) throws Exception {
		// CUSTOMER comes first, and ORDERS is linked to it in reverse through its CUST_ID column.
		SQLMapperData d = connected(driver(URL), true);
		d.addTableSpec(keyed(d, "CUSTOMER"));
		TableSpec o = keyed(d, "ORDERS");
		d.addTableSpec(link(o, "reverse", col(o, "CUST_ID")));
		if (address) {
			d.setActiveTableSpecName("CUSTOMER");
			// The active CUSTOMER spec is cloned, its ADDR_ID column used for the forward link,
			// and the clone stored back before ADDRESS is added.
			TableSpec parent = (TableSpec) d.getActiveTableSpec().clone();
			TableSpec a = link(keyed(d, "ADDRESS"), "forward", col(parent, "ADDR_ID"));
			d.updateTableSpec(parent);
			d.addTableSpec(a);
		}
		// The frame is built, filled and shown on the event thread, with the mapping marked
		// changed.
		run(() -> {
			frame = new SqlMapperFrame(false);
			frame.setVisible(true);
			frame.setData(d);
			frame.setIsMappingChanged(true);
			frame.showActiveTableSpecInTableDetailPanel();
			frame.updateActions(0);
		});
	}

	/**
	 * Every table in these tests is keyed on ID with NOPKeyGenerator.
	 */
	static TableSpec keyed(SQLMapperData d, String table) {
		return spec(d, table, "ID", NOPKeyGenerator.class.getName());
	}

	/**
	 * Tab 0 reads, 1 writes and 2 deletes. The click goes through later because it may open a
	 * modal dialog, and idle waits before the result text is read.
	 */
	String execute(int tab) throws Exception {
		run(() -> frame.testControlPanel.operationTabbedPane.setSelectedIndex(tab));
		later(frame.testControlPanel.executeSqlBtn::doClick);
		idle();
		return frame.testResultTextArea.getText();
	}

	void menu(String menu, String item) {
		JMenuBar bar = frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i).getText().equals(menu))
				for (Component c : bar.getMenu(i).getMenuComponents())
					if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
						// later keeps a modal dialog opened by the item from blocking the test
						// thread.
						later(((JMenuItem) c)::doClick);
						return;
					}
		// An unknown menu or item fails with the item's text.
		fail(item);
	}

	static void choose(File f) throws Exception {
		JFileChooser c = await(JFileChooser.class);
		run(() -> {
			c.setSelectedFile(f);
			// Approving on the event thread closes the chooser as if the user had accepted that
			// file.
			c.approveSelection();
		});
	}

	static void answer(JOptionPane p, int option) throws Exception {
		// Setting the value closes the option pane's dialog with that answer.
		run(() -> p.setValue(option));
	}

	/** The first component of the type (a window itself, or inside one) that shows within 10 s. */
	static <T> T await(Class<T> type) throws Exception {
		return SwingTestSupport.await(type, 10);
	}

	static void sql(String... statements) throws Exception {
		for (String s : statements)
			db.createStatement().execute(s);
	}

	static String query(String sql) throws Exception {
		// Only the first column of the first row is returned, so every query used must return at
		// least one row.
		ResultSet rs = db.createStatement().executeQuery(sql);
		rs.next();
		return rs.getString(1);
	}
}
