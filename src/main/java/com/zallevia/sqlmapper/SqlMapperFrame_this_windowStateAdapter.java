/*
 * Bridges AWT window state events to one frame that is fixed when the adapter is built.
 */
package com.zallevia.sqlmapper;

import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

/**
 * Forwards window state changes to the frame's this_windowStateChanged handler.
 */
class SqlMapperFrame_this_windowStateAdapter implements WindowStateListener {

  /**
   * Must be non-null when events arrive, or forwarding throws.
   */
  SqlMapperFrame adaptee;

  SqlMapperFrame_this_windowStateAdapter(SqlMapperFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void windowStateChanged(WindowEvent e) {
    adaptee.this_windowStateChanged(e);
  }
}
