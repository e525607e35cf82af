/*
 * Starts the application in tutorial mode on its own thread and checks what it shows and serves.
 * It expects the tutorial tables over HSQLDB's network server on its default port, or an error and
 * exit when that port is taken.
 */
package com.zallevia.sqlmapper;

import static com.zallevia.sqlmapper.SwingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallevia.sqlmapper.guiscreens.NewMappingDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** SqlMapperApp -tutorial as a user starts it, from the project root; System.exit is turned into an exception. */
public class TutorialModeTest {

	String home;

	@Before
	public void setUp() throws Exception {
		home = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("tut").toString());
		refuseExit();
	}

	@After
	public void tearDown() throws Exception {
		disposeAll();
		System.setSecurityManager(null);
		System.setProperty("user.home", home);
	}

	static Thread startApp(AtomicReference<Throwable> failure) {
		Thread t = new Thread(() -> {
			// Any throwable from main, including the SecurityException that a refused System.exit
			// becomes, is kept for the test to inspect.
			try { SqlMapperApp.main(new String[] {"-tutorial"}); } catch (Throwable e) { failure.set(e); }
		});
		t.start();
		return t;
	}

	@Test
	public void tutorialServerServesTheRestoredTables() throws Exception {
		Path script = new File("tutorial/tutorial.script").toPath();
		String orig = Files.readString(new File("tutorial/tutorial.script.orig").toPath());
		// Strips every ORDER_ITEM insert line from the script, so the four rows expected below
		// must come from the application restoring the tables, not from this script.
		Files.writeString(script, orig.replaceAll("INSERT INTO ORDER_ITEM.*\n", ""));
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread app = startApp(failure);
		JDialog info = await(MultiLineMessageDialog.class);
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:hsql://localhost", "sa", "")) {
			ResultSet r = c.createStatement().executeQuery("SELECT COUNT(*) FROM ORDER_ITEM");
			r.next();
			assertEquals(4, r.getInt(1));
			click(info, "OK");
			JDialog wizard = await(NewMappingDialog.class);
			click(wizard, "Next >");
			JList<?> tables = find(wizard, JList.class, null);
			assertEquals(4, tables.getModel().getSize());
			assertEquals("CUSTOMER", tables.getModel().getElementAt(0).toString());
			click(wizard, "Cancel");
			app.join(10000);
			assertEquals(null, failure.get());
			c.createStatement().execute("SHUTDOWN");
			// Waiting for the server threads keeps the System.exit they end with inside this test,
			// where refuseExit still turns it into an exception, rather than after tearDown
			// removes the security manager.
			for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("HSQLDB Server")) t.join(10000); // it ends by System.exit
		}
	}

	@Test
	public void busyPortShowsErrorAndExits() throws Exception {
		try (ServerSocket busy = new ServerSocket(9001)) {
			AtomicReference<Throwable> failure = new AtomicReference<>();
			Thread app = startApp(failure);
			JDialog box = await(JDialog.class);
			assertTrue(find(box, JOptionPane.class, null).getMessage().toString().contains("port 9001"));
			// With no text given, the first button in the box is clicked.
			click(box, null);
			app.join(10000);
			// -1 is the status main passed to System.exit.
			assertEquals("exit -1", failure.get().getMessage());
		}
	}
}
