/*
 * Runs SqlMapperApplet outside a browser by acting as both its stub and its context. main fills
 * params with defaults, and each name=value argument overwrites one of them. It then sets the stub
 * and calls init and start in that order, and the applet reads its parameters back through
 * getParameter. Document and status requests are printed to standard output instead of being
 * shown.
 */
package com.zallevia.sqlmapper.examples;

import com.zallevia.sqlmapper.SqlMapperApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * Plays the browser that hosts SqlMapperApplet: hands it the applet parameters, calls init and
 * start, and prints each document the applet asks to show (File > Exit shows the return URL).
 * Arguments name=value replace the default parameters.
 */
public class AppletHostExample implements AppletStub, AppletContext {

	/**
	 * Parameter store behind getParameter; a name that was never set gives null.
	 */
	final Properties params = new Properties();
	Applet applet;

	public static void main(String[] args) throws Exception {
		AppletHostExample host = new AppletHostExample();
		host.params.setProperty("return", "http://localhost/sqlmapper/index.html");
		host.params.setProperty("server", "localhost");
		host.params.setProperty("port", "1099");
		host.params.setProperty("username", "admin");
		host.params.setProperty("password", "admin");
		host.params.setProperty("ssid", "1");
		host.params.setProperty("hostid", "1");
		host.params.setProperty("proxyid", "1");
		// Each argument is split at its first '=', so a value may itself hold '='. An argument
		// with no '=' makes substring(0, -1) throw.
		for (int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			host.params.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		host.applet = new SqlMapperApplet();
		// The stub is set before init, so parameter and context calls made during init reach this
		// host.
		host.applet.setStub(host);
		host.applet.init();
		host.applet.start();
	}

	// AppletStub
	public boolean isActive() { return true; }
	/**
	 * Document base and code base are both the working directory as a file URL, or null when it
	 * cannot be converted.
	 */
	public URL getDocumentBase() { return getCodeBase(); }
	public URL getCodeBase() {
		try { return new File(".").toURI().toURL(); } catch (Exception e) { return null; }
	}
	public String getParameter(String name) { return params.getProperty(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	// AppletContext
	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
	public void showDocument(URL url) { System.out.println("showDocument " + url); }
	public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " in " + target); }
	public void showStatus(String status) { System.out.println("status " + status); }
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator getStreamKeys() { return Collections.emptyIterator(); }
}
