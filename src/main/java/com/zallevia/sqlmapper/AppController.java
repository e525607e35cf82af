/*
 * Action listener kept with its SqlMapperFrame; each event it receives is only written to the
 * debug trace as text.
 */
package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AppController implements ActionListener {

  SqlMapperFrame parentFrame;


  public AppController (SqlMapperFrame parentFrame) {
    this.parentFrame = parentFrame;
  }

  public void actionPerformed(ActionEvent e) {
    Debug.trace("Controller.actionPerformed " + e.toString());
  }


}
