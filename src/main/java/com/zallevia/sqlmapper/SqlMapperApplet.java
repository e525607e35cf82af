package com.zallevia.sqlmapper;

import com.renvinia.gui.MessageBox;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.SocketPermission;
import java.net.URL;
import java.security.Permission;

import javax.swing.JApplet;

/**
 * The applet class which starts the frame.  Assumes it gets the following applet parameters:
 * return = url to follow when the permissions check fails
 * server = name of the server
 * port = port number for the server
 * username =
 * password =
 * ssid =
 * hostid =
 * proxyid =
 * PENDING: Be much more tolerant of incorrectly formed information -- still pretty much assumes everything is perfect
 *
 */
public class SqlMapperApplet extends JApplet {
  SqlMapperFrame frame;
  String returnURL = null;
  String server;
  int port;
  long ssid;
  long hostid;
  long proxyid;
  String username;
  String password;

  protected boolean packFrame = false;

  //Construct the applet
  public SqlMapperApplet() {
    initComponents();
  }

  //Component initialization
  private void initComponents() {
  }

  //Initialize the applet
  public void init() {
    super.init();
    // Read the parameters
    returnURL = getParameter("return");
    server = getParameter("server");
    username = getParameter("username");
    password = getParameter("password");
    // A missing or non-numeric port, ssid, hostid or proxyid throws NumberFormatException, and
    // init fails.
    port = Integer.parseInt(getParameter("port"));
    ssid = Long.parseLong(getParameter("ssid"));
    hostid = Long.parseLong(getParameter("hostid"));
    proxyid = Long.parseLong(getParameter("proxyid"));

    try {
      // Verify permissions by requesting socket permission
      checkPermissions(new RuntimePermission("setFactory"));
      // The target has the form "host:port", for example "dbhost:1433".
      checkPermissions(new SocketPermission(server + ":" + port, "connect"));
    } catch (SecurityException se) {
      // On a denied permission the browser is sent to returnURL. A malformed URL is ignored. init
      // still returns normally, so start() runs afterwards.
      try {
        getAppletContext().showDocument(new URL(returnURL));
      } catch (MalformedURLException mue) {}
    }
  }

  public void start() {

    int startX = 50;
    int startY = 50;
    int startWidth = 300;
    int startHeight = 200;

    // The applet keeps its frame, so a start after stop (the page revisited) shows it again; a
    // new one is made only when there is none open, e.g. after File > Exit disposed it.
    if (frame == null || !frame.isDisplayable()) {
      frame = new SqlMapperFrame(this, returnURL);
    }

    // Set the parameters
    frame.server = server;
    frame.port = port;
    frame.ssid = ssid;
    frame.hostid = hostid;
    frame.proxyid = proxyid;
    frame.username = username;
    frame.password = password;

    // Set the visual representation parameters
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // Example on a 1024x768 screen: height = (768 - 100) / 2 = 334 and width = (1024 - 100) * 2 /
    // 3 = 616.
    startHeight = (screenSize.height - startY * 2) / 2;
    startWidth = (screenSize.width - startX * 2) * 2 / 3;

    frame.setBounds(startX, startY, startWidth, startHeight);
    frame.setVisible(true);
  }

  //Stop the applet
  public void stop() {
  }

  /**
   * No security manager means nothing is checked. On a denial the user sees a message box, and the
   * exception is rethrown to the caller.
   */
  void checkPermissions(Permission p) throws SecurityException {
    SecurityManager sm = System.getSecurityManager();

    if (sm != null) {
      try {
        sm.checkPermission(p);
      } catch (SecurityException e) {
        MessageBox.show("Error", "JISConsole does not have enough privilages on your system to run properly.\n\n" + e, true);
        throw e;
      }
    }
  }

}
