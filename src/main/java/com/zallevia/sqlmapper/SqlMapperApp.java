package com.zallevia.sqlmapper;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.themes.glass.GlassTheme;
import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.guiscreens.NewMappingDialog;
import com.renvinia.gui.MessageBox;
import com.renvinia.util.Utility;
import com.renvinia.xml.XMLDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.hsqldb.Server;

/**
 * Entry point: shows the main frame, then either opens the mapping file given on the command line
 * or runs the new mapping dialog.
 */
public class SqlMapperApp {

  static XMLDocument xmlConfig = null;

  /**
   * Creates a new SqlMapperApp object.
   *
   * @param fileName mapping file to open, or null to show the new mapping dialog
   * @param isTutorialMode whether the application runs against the tutorial database
   */
  public SqlMapperApp(String fileName, boolean isTutorialMode) {

    // Create frame
    SqlMapperFrame frame = new SqlMapperFrame(isTutorialMode);

    // The frame is shown first so that the dialogs below have a visible parent.
    frame.setVisible(true);


    File file = null;
    if (null != fileName) {
      try {
        file = new File(fileName);
      } catch (Exception ex) {
        // TODO: consider reporting this exception
      }
    }

    if (file != null) {
      // TODO: Make divider configurable and 0.6 a constant
      try {
        // The divider is set to 0.6 of the split before the mapping is loaded.
        frame.performDividerRelocation(false, 0.6);
        frame.openMappingFile(file);
      } catch (Exception ex) {
        Debug.trace("Failed to open " + file, ex);
        JOptionPane.showMessageDialog(frame, ex.getMessage(), "Mapping could not be opened.", JOptionPane.INFORMATION_MESSAGE);
      }
    } else {
      // A false result means the dialog was not accepted. The frame then stays empty, is not
      // marked as changed, and has Add Table disabled.
      boolean modalResult = NewMappingDialog.execute(frame, true, isTutorialMode);

      // Accepted with "open existing" selected: hand over to the normal file-open action.
      if (modalResult && NewMappingDialog.getInstance().isOpenExistingMapping()) {
        frame.actionFileOpenMapping(null);
      } else if (!modalResult) {
        // Need to close the window or shut down the application per the spec
        frame.setIsMappingChanged(false);
        frame.getAddTableAction().setEnabled(false);
      } else {
        // Assign the result to the frame & do initial setup.
        frame.setData(NewMappingDialog.getInstance().getNewSqlMapperDataObject());
        frame.setIsMappingChanged(true);
        frame.showActiveTableSpecInTableDetailPanel();
        frame.scrollAndExpandToActiveTableInTableTree();
        frame.scrollAndExpandToActiveTableInXmlTree();
        frame.updateActions(0);
        frame.statusBar.setText(" Connected to " + frame.getData().getDatabaseConnector().getDriver());
        frame.statusIcon.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("com/zallevia/sqlmapper/green.gif")));
      }
    }
  }

  /**
   * Application entry point.
   */
  public static void main(String[] args) {
    boolean isTutorialMode = false;
    try {
      AlloyLookAndFeel.setProperty("alloy.licenseCode", "YOUR_ALLOY_LICENSE_CODE");
      LookAndFeel alloyLnF = new com.incors.plaf.alloy.AlloyLookAndFeel(new GlassTheme());
      UIManager.setLookAndFeel(alloyLnF);
      // Start up splash screen
      int splashDelay = 5000;
      new SplashScreen(null, splashDelay);
      // Process arguments
      if (args.length > 0) {
        // A null first argument is skipped. The option test ignores case, so "-TUTORIAL" also
        // works. Only the first argument is checked for it.
        if (null == args[0]) {}
        else if (args[0].toLowerCase().equals("-tutorial")) {
          isTutorialMode = true;
          final int port = 9001; // The port registered/used by the JDBC driver is 9001 by default
          Debug.trace("Starting tutorial database...");
          // Set before the server thread starts, so it is in place when Server.main runs.
          System.setProperty("server.properties", "./tutorial/server.properties");
          try {
            // Verify - quickly attempt to create a socket on that port. If it is in use here, generate an exception
            ServerSocket s = new ServerSocket(port);
            s.close();

            // Each start overwrites tutorial.script with tutorial.script.orig, so the tutorial
            // always begins from the same data. If the copy fails this is only traced, and the
            // server starts with the existing script.
            Thread t = new Thread() {
                  public void run() {
                    try {
                      // Restore the tutorial database script from its original copy
                      File script = new File("./tutorial/tutorial.script");
                      File originalScript = new File("./tutorial/tutorial.script.orig");
                      FileInputStream fis = new FileInputStream(originalScript);
                      try {
                        FileOutputStream fos = new FileOutputStream(script);
                        try {
                          Utility.copyStream(fis, fos);
                        } finally {
                          fos.close();
                        }
                      } finally {
                        fis.close();
                      }
                    } catch (Exception ex) {
                      Debug.trace("Failed to refresh database files");
                    }
                    // Runs on its own thread so the server does not block the main thread.
                    Server.main(new String[] {"--props", System.getProperty("server.properties")});
                  }
                };

            t.start();
            Debug.trace("Tutorial database started");
          } catch (Throwable t) {
            MessageBox.show("Error", "Unable to start the tutorial database on port " + port + ": " + t.getMessage(), true);
            System.exit(-1); // after all no DB without a server and no server without a DB
          }
        }
      }
      // The main thread waits another 5 s before the frame is built.
      try {
        // Hold the splash screen up for a bit longer
        Thread.sleep(5000);
      } catch (Exception e) {}

      // First non-option argument = filename of mapping file
      String argFile = null;
      // The first argument that does not start with "-" is the mapping file; "-tutorial" is
      // skipped here.
      for (int i = 0; null == argFile && i < args.length; i++) {
        if (!args[i].startsWith("-")) {
          argFile = args[i];
        }
      }
      new SqlMapperApp(argFile, isTutorialMode);
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(-1);
    }
  }

}
