package com.zallevia.sqlmapper;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** What the GUI tests do with Swing: find components, press buttons, wait for windows, work on the EDT. */
class SwingTestSupport {

	static <T> T find(Component c, Class<T> type, String text) {
		return find(c, type, text, 0);
	}

	/** the n-th component (depth first, c itself first) of that type, and of that button, label or field text when text is given */
	static <T> T find(Component c, Class<T> type, String text, int n) {
		List<Component> all = new ArrayList<>();
		collect(c, all);
		for (Component k : all) {
			String s = k instanceof AbstractButton ? ((AbstractButton) k).getText() : k instanceof JLabel ? ((JLabel) k).getText()
				: k instanceof JTextField ? ((JTextField) k).getText() : null;
			if (type.isInstance(k) && (text == null || text.equals(s)) && n-- == 0) return type.cast(k);
		}
		return null;
	}

	static void collect(Component c, List<Component> all) {
		all.add(c);
		for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c instanceof Container ? ((Container) c).getComponents() : new Component[0])
			collect(k, all);
	}

	/** presses the button from the event queue, as it may open a modal dialog */
	static void press(Container c, String text) throws Exception {
		later(edt(() -> find(c, AbstractButton.class, text)));
	}

	static void later(AbstractButton b) {
		assertNotNull(b);
		SwingUtilities.invokeLater(b::doClick);
	}

	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** clicks the button and waits until its action is done */
	static void click(Container c, String text) throws Exception {
		AbstractButton b = edt(() -> find(c, AbstractButton.class, text));
		assertNotNull(text, b);
		run(b::doClick);
	}

	static <T> T await(Class<T> type) throws Exception {
		return await(type, 30);
	}

	/** The first component of the type (a window itself, or inside one) that shows within the seconds given. */
	static <T> T await(Class<T> type, int seconds) throws Exception {
		Object[] o = new Object[1];
		waitFor(() -> { for (Window w : Window.getWindows()) if (w.isShowing() && (o[0] = find(w, type, null)) != null) return true; return false; }, seconds);
		return type.cast(o[0]);
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		waitFor(c, 30);
	}

	static void waitFor(Callable<Boolean> c, int seconds) throws Exception {
		for (long end = System.currentTimeMillis() + seconds * 1000; !edt(c); Thread.sleep(50))
			assertTrue("timed out", System.currentTimeMillis() < end);
	}

	static void run(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@SuppressWarnings("unchecked")
	static <T> T edt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		Exception[] e = new Exception[1];
		SwingUtilities.invokeAndWait(() -> { try { r[0] = c.call(); } catch (Exception x) { e[0] = x; } });
		if (e[0] != null) throw e[0];
		return (T) r[0];
	}

	/** Twice, so what the first pass queued runs too. */
	static void idle() throws Exception {
		run(() -> {});
		run(() -> {});
	}

	/** Disposes every window, its listeners first: SqlMapperFrame's windowClosed ends the JVM. */
	static void disposeAll() throws Exception {
		run(() -> {
			for (Window w : Window.getWindows()) {
				for (WindowListener l : w.getWindowListeners()) w.removeWindowListener(l);
				w.dispose();
			}
		});
	}

	/** System.exit throws SecurityException("exit " + status) until the security manager is set to null. */
	static void refuseExit() {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
	}
}
