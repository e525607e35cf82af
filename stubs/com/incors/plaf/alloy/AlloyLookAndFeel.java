// Stand-in for the Alloy look and feel (com.incors.plaf.alloy.AlloyLookAndFeel): plain Metal under
// that name. It only holds the licence property it is given and validates nothing.
package com.incors.plaf.alloy;

import java.util.Properties;

import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

public class AlloyLookAndFeel extends MetalLookAndFeel {
  private static final Properties properties = new Properties();

  public AlloyLookAndFeel(MetalTheme theme) {
    setCurrentTheme(theme);
  }

  public static void setProperty(String key, String value) {
    properties.setProperty(key, value);
  }
}
