package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.config.DbDriver;
import com.zallevia.sqlmapper.guiscreens.DbmLoaderDialog;
import com.renvinia.db.metadata.SqlDatabase;
import com.renvinia.db.metadata.SqlSchema;

import java.sql.Connection;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * The DatabaseConnector is source of establishing a connection between the database and the application
 * After establishing the connection, the metadata is read and stored in the sqlDatabase object.
 *
 */

public class DatabaseConnector implements Runnable {

  private DbDriver driver = null;
  private SqlDatabase sqlDatabase = null;
  private Vector allSchemas = null;
  private SqlSchema activeSchema = null;
  private DbmLoaderDialog dbLoaderDlg;
  private boolean dbLoaded = false;


  // TRUE when the database holds more than one schema,
  // in which case no active schema is chosen automatically
  private boolean multiSchema = false;
  private Thread animThread;

  public void setActiveSchema(SqlSchema activeSchema) {
    this.activeSchema = activeSchema;
  }

  /**
   * Constructor for the DatabaseConnector
   * @param driver a new DbDriver assumed to be configured for the target database
   */
  public DatabaseConnector(DbDriver driver) {
    this.driver = driver;
  }

  public DatabaseConnector() {

  }

  /**
   * With showAnimatedGIF, the open runs on a worker thread while the modal loader dialog blocks
   * this thread; run hides the dialog when done, which lets show return.
   */
  public void openDatabase(boolean showAnimatedGIF, JDialog ownerDlg) throws Exception {

    dbLoaderDlg = new DbmLoaderDialog(ownerDlg);
    dbLoaderDlg.setModal(true);
    try {
      if (showAnimatedGIF) {
        task = OPEN_DATABASE;
        dbLoaded = false;
        Thread openDbThread = new Thread(this);
        // Started once the dialog shows, so a fast load cannot dispose it before show() blocks.
        dbLoaderDlg.addWindowListener(new java.awt.event.WindowAdapter() { public void windowOpened(java.awt.event.WindowEvent e) { openDbThread.start(); } });

        dbLoaderDlg.show();

        // Once the dialog has been closed,
        // check if there was an exception as well
        if (!dbLoaded) {
          // Rethrows the exception that run stored on the worker thread.
          throw openDbException;
        }
      } else {
        openDatabase();
      }

    } finally {
      Debug.trace("in finally  ");
      // Also covers the path without the dialog, where run never executes and nothing else hides
      // it.
      dbLoaderDlg.setVisible(false);
      dbLoaderDlg.dispose();
    }

  }

  /**
   * Synchronous form; dbLoaded becomes true only if _openDatabase returns without throwing.
   */
  public void openDatabase() throws Exception {
    dbLoaded = false;
    _openDatabase();
    dbLoaded = true;
  }

  private int task = OPEN_DATABASE;
  Exception openDbException;

  private void _openDatabase() throws Exception {
    Connection conn = driver.connect();
    sqlDatabase = new SqlDatabase(conn);
    allSchemas = sqlDatabase.getSchemas();

    // With exactly one schema it becomes active; with no schemas, neither activeSchema nor
    // multiSchema changes.
    if (allSchemas.size() == 1) {
      activeSchema = (SqlSchema) sqlDatabase.getSchemas().get(0);
      multiSchema = false;
    } else if (allSchemas.size() > 1) {
      multiSchema = true;
    }
  }

  /**
   * Return the object holding the ENTIRE metadata of the database.
   *
   * @return SqlDatabase
   */
  public SqlDatabase getSqlDatabase() {
    return this.sqlDatabase;
  }

  public boolean isMultiSchema() {
    return this.multiSchema;
  }

  /**
   * Returns the driver - this allows consumers to
   * configure the connection and then access the driver
   * and therefore utilize the one connection.
   *
   * @return DbDriver
   */
  public DbDriver getDriver() {
    return this.driver;
  }

  /**
   * getActiveSchema returns the active schema. Only set automatically for
   * single Schema Databases!.
   * @return SqlSchema
   */

  public SqlSchema getActiveSchema() {
    return this.activeSchema;
  }

  public boolean isConnected() {
    return this.dbLoaded;
  }

  public static final int OPEN_DATABASE = 0;

  public void run() {

    try {
      switch (task) {
        case OPEN_DATABASE:
          // if there is no connection then the method would have thrown an exception
          // and never get to this line of code
          try {
            _openDatabase();
            // Set only after a successful open, because openDatabase reads this flag to tell
            // success from failure once the dialog closes.
            dbLoaded = true;

          } catch (Exception e) {

            e.printStackTrace();
            this.openDbException = e;
            this.dbLoaded = false;
          }
      }
    } finally {
      // Hide this dialog
      if (dbLoaderDlg != null) {
        // Hidden on the event thread: hidden from this thread it could race the show in
        // openDatabase, which then hung in its dispose
        SwingUtilities.invokeLater(() -> dbLoaderDlg.setVisible(false));
      }
    }
  }

}
