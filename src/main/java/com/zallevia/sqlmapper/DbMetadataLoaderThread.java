/*
 * DbMetadataLoader runs DatabaseConnector.openDatabase on its own thread, then reports to one
 * listener with an ActionEvent whose id is JOB_COMPLETE or JOB_FAILED.
 */
package com.zallevia.sqlmapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DbMetadataLoaderThread extends Thread {
  public static class DbMetadataLoader extends Thread {

    static final int JOB_FAILED = 9;
    static final int JOB_COMPLETE = 10;
    private ActionListener listener;
    private DatabaseConnector dbConnector;
    private final DbMetadataLoaderThread owner;

    public DbMetadataLoader(DbMetadataLoaderThread owner, ActionListener listener, DatabaseConnector dbConnector) {
      this.owner = owner;
      this.listener = listener;
      this.dbConnector = dbConnector;
    }

    /**
     * Both reports reach the listener on this loader thread, not on the Swing event thread.
     */
    public void run() {
      try {
        dbConnector.openDatabase();
      } catch (Exception e) {
        e.printStackTrace();
        // The command string holds the exception class name and its message on two lines.
        listener.actionPerformed(new ActionEvent(this, JOB_FAILED, e.getClass().getName() + "\n" + e.getMessage()));
        // Returning here keeps the success event from firing as well.
        return;
      }
      listener.actionPerformed(new ActionEvent(this, JOB_COMPLETE, "DB metadata finished successfully."));
    }
  }
}
