/*
 * Starts SqlMapperApplet through AppletHostExample or a stub applet and checks the frame it shows.
 * user.home points at a new temporary directory during each test and is restored afterwards, so
 * files the frame writes stay out of the real home. Each test ends by creating
 * SqlMapperFrame(null, null), which per the inline comment resets static applet state for the next
 * test.
 */
package com.zallevia.sqlmapper;

import static com.zallevia.sqlmapper.SwingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zallevia.sqlmapper.examples.AppletHostExample;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

/** SqlMapperApplet through the example host: init/start open the frame, Exit shows the return URL. */
public class AppletStartTest {

	@Test
	public void startOpensTheFrameAndExitShowsTheReturnUrl() throws Exception {
		String home = System.getProperty("user.home");
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setProperty("user.home", Files.createTempDirectory("applet").toString());
		try {
			// Each argument is a name=value applet parameter.
			AppletHostExample.main(new String[] {"return=http://example.com/back", "server=dbhost", "port=1433",
				"username=u", "password=p", "ssid=7", "hostid=8", "proxyid=9"});
			SqlMapperFrame frame = null;
			// The last showing SqlMapperFrame found is kept, and if none is showing the next line
			// fails on null.
			for (Window w : Window.getWindows()) if (w.isShowing() && w instanceof SqlMapperFrame) frame = (SqlMapperFrame) w;
			// Each parameter must end up in the matching frame field.
			assertEquals("dbhost 1433 u p 7 8 9", frame.server + " " + frame.port + " " + frame.username + " " + frame.password
				+ " " + frame.ssid + " " + frame.hostid + " " + frame.proxyid);
			JMenu file = frame.getJMenuBar().getMenu(0);
			// Exit is expected to be the last item of the first menu.
			JMenuItem exit = file.getItem(file.getItemCount() - 1);
			assertEquals("Exit", exit.getText());
			// disposing the frame ends the JVM (SqlMapperFrame.this_windowClosed): refused here
			refuseExit();
			System.setOut(new PrintStream(buf, true));
			run(exit::doClick);
			// An empty task run after the click gives events that the click queued a turn before
			// the output is checked.
			run(() -> {});
			// The host prints showDocument with the return parameter's value when the frame exits.
			assertTrue(buf.toString().contains("showDocument http://example.com/back"));
			assertFalse(frame.isDisplayable());
		} finally {
			System.setSecurityManager(null);
			System.setOut(out);
			new SqlMapperFrame(null, null); // clears the static applet and return URL for later tests
			System.setProperty("user.home", home);
		}
	}

	@Test
	public void revisitingThePageShowsTheSameFrameAgain() throws Exception {
		String home = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("applet").toString());
		// server and return both read "dbhost", and every other parameter reads "1".
		SqlMapperApplet applet = new SqlMapperApplet() {
			public String getParameter(String name) { return name.equals("server") || name.equals("return") ? "dbhost" : "1"; }
		};
		try {
			applet.init();
			applet.start();
			applet.stop();
			// A second start after stop must show the existing frame again, not add a second one.
			applet.start();
			int shown = 0;
			for (Window w : Window.getWindows()) if (w.isShowing() && w instanceof SqlMapperFrame) shown++;
			assertEquals(1, shown);
		} finally {
			// Windows are closed before the static reset, so the next test sees no frames.
			disposeAll();
			new SqlMapperFrame(null, null);
			System.setProperty("user.home", home);
		}
	}
}
