// Stand-in for the JBuilder layout constraints com.borland.jbcl.layout.XYConstraints: position and
// size of a component in an XYLayout; a width or height of -1 means the preferred one.
package com.borland.jbcl.layout;

public class XYConstraints {
  public int x, y, width, height;

  public XYConstraints(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
