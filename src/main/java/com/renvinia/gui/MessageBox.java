package com.renvinia.gui;

import javax.swing.JOptionPane;

/** A modal message box; needs no frame. */
public class MessageBox {
  private String title, message;
  private boolean error;

  public MessageBox(String title, String message, boolean error) {
    this.title = title;
    this.message = message;
    this.error = error;
  }

  /** Shows the box and returns when the user has dismissed it. */
  public void show() {
    show(title, message, error);
  }

  public static void show(String title, String message, boolean error) {
    JOptionPane.showMessageDialog(null, message, title, error ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
  }
}
