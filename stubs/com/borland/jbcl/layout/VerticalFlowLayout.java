// Stand-in for the JBuilder layout com.borland.jbcl.layout.VerticalFlowLayout: stacks the
// components top to bottom at their preferred heights, each as wide as the container, 5 pixel gaps.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {
  private static final int GAP = 5;

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    int w = 0, h = GAP;
    for (Component c : parent.getComponents()) {
      if (!c.isVisible())
        continue;
      Dimension d = c.getPreferredSize();
      w = Math.max(w, d.width);
      h += d.height + GAP;
    }
    Insets in = parent.getInsets();
    return new Dimension(w + 2 * GAP + in.left + in.right, h + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    int w = parent.getWidth() - in.left - in.right - 2 * GAP, y = in.top + GAP;
    for (Component c : parent.getComponents()) {
      if (!c.isVisible())
        continue;
      int h = c.getPreferredSize().height;
      c.setBounds(in.left + GAP, y, w, h);
      y += h + GAP;
    }
  }
}
