package com.zallevia.sqlmapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallevia.sqlmapper.guiscreens.NewMappingDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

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
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				for (WindowListener l : w.getWindowListeners()) w.removeWindowListener(l); // SqlMapperFrame's windowClosed exits
				w.dispose();
			}
		});
		System.setSecurityManager(null);
		System.setProperty("user.home", home);
	}

	static Thread startApp(AtomicReference<Throwable> failure) {
		Thread t = new Thread(() -> {
			try { SqlMapperApp.main(new String[] {"-tutorial"}); } catch (Throwable e) { failure.set(e); }
		});
		t.start();
		return t;
	}

	static JDialog dialog(Class<?> type) throws Exception {
		for (int i = 0; i < 300; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && type.isInstance(w)) return (JDialog) w;
		throw new AssertionError("no " + type.getSimpleName());
	}

	static <T> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) return type.cast(k);
			T f = k instanceof Container ? find((Container) k, type, text) : null;
			if (f != null) return f;
		}
		return null;
	}

	@Test
	public void tutorialServerServesTheRestoredTables() throws Exception {
		Path script = new File("tutorial/tutorial.script").toPath();
		String orig = Files.readString(new File("tutorial/tutorial.script.orig").toPath());
		Files.writeString(script, orig.replaceAll("INSERT INTO ORDER_ITEM.*\n", ""));
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread app = startApp(failure);
		JDialog info = dialog(MultiLineMessageDialog.class);
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:hsql://localhost", "sa", "")) {
			ResultSet r = c.createStatement().executeQuery("SELECT COUNT(*) FROM ORDER_ITEM");
			r.next();
			assertEquals(4, r.getInt(1));
			SwingUtilities.invokeAndWait(() -> find(info, AbstractButton.class, "OK").doClick());
			JDialog wizard = dialog(NewMappingDialog.class);
			SwingUtilities.invokeAndWait(() -> find(wizard, AbstractButton.class, "Next >").doClick());
			JList<?> tables = find(wizard, JList.class, null);
			assertEquals(4, tables.getModel().getSize());
			assertEquals("CUSTOMER", tables.getModel().getElementAt(0).toString());
			SwingUtilities.invokeAndWait(() -> find(wizard, AbstractButton.class, "Cancel").doClick());
			app.join(10000);
			assertEquals(null, failure.get());
			c.createStatement().execute("SHUTDOWN");
			for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("HSQLDB Server")) t.join(10000); // it ends by System.exit
		}
	}

	@Test
	public void busyPortShowsErrorAndExits() throws Exception {
		try (ServerSocket busy = new ServerSocket(9001)) {
			AtomicReference<Throwable> failure = new AtomicReference<>();
			Thread app = startApp(failure);
			JDialog box = dialog(JDialog.class);
			assertTrue(find(box, JOptionPane.class, null).getMessage().toString().contains("port 9001"));
			SwingUtilities.invokeAndWait(() -> find(box, AbstractButton.class, null).doClick());
			app.join(10000);
			assertEquals("exit -1", failure.get().getMessage());
		}
	}
}
