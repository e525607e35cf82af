// Stand-in for the Alloy glass theme (com.incors.plaf.alloy.themes.glass.GlassTheme): the default
// Metal theme under that name.
package com.incors.plaf.alloy.themes.glass;

import javax.swing.plaf.metal.DefaultMetalTheme;

public class GlassTheme extends DefaultMetalTheme {
}
