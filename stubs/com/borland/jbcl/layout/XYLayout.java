// Stand-in for the JBuilder layout com.borland.jbcl.layout.XYLayout: places each component at the
// x/y of its XYConstraints with their width/height (-1: preferred size).
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2 {
  private final Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();
  private int width, height;

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  private Rectangle bounds(Component c) {
    XYConstraints xy = constraints.get(c);
    if (xy == null)
      xy = new XYConstraints(0, 0, -1, -1);
    Dimension d = c.getPreferredSize();
    return new Rectangle(xy.x, xy.y, xy.width < 0 ? d.width : xy.width, xy.height < 0 ? d.height : xy.height);
  }

  public void addLayoutComponent(Component comp, Object cons) {
    if (cons instanceof XYConstraints)
      constraints.put(comp, (XYConstraints) cons);
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
    constraints.remove(comp);
  }

  /** The set width/height, widened to hold every child. */
  public Dimension preferredLayoutSize(Container parent) {
    int w = width, h = height;
    for (Component c : parent.getComponents()) {
      Rectangle r = bounds(c);
      w = Math.max(w, r.x + r.width);
      h = Math.max(h, r.y + r.height);
    }
    Insets in = parent.getInsets();
    return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container parent) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    for (Component c : parent.getComponents()) {
      Rectangle r = bounds(c);
      c.setBounds(r.x + in.left, r.y + in.top, r.width, r.height);
    }
  }

  public float getLayoutAlignmentX(Container parent) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container parent) {
    return 0.5f;
  }

  public void invalidateLayout(Container parent) {
  }
}
