package com.zallevia.sqlmapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * Event handler re-direction target (from button events to testResultMaximizeButton_actionPerformed).
 *
 */
class SqlMapperFrame_testResultMaximizeButton_actionAdapter implements ActionListener {
  /**
   * Every action event is forwarded, whatever its source.
   */
  SqlMapperFrame adaptee;

  /**
     * class  Constructor
     * @param adaptee frame
     */
  SqlMapperFrame_testResultMaximizeButton_actionAdapter(SqlMapperFrame adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * actionPerformed
   * @param e Event
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.testResultMaximizeButton_actionPerformed(e);
  }
}
