package com.renvinia.gui;

import java.awt.Component;
import java.awt.Window;

public class GUIUtil {
  /** Centers the window over parent, or on the screen when parent is null or not showing. */
  public static void center(Window window, Component parent) {
    window.setLocationRelativeTo(parent);
  }
}
