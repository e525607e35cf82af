package com.renvinia.resources;

import java.awt.Image;

import javax.swing.ImageIcon;

public class ResourceProvider {
  /** The loaded image of the named file beside this class. */
  public static Image getIconResource(String name) {
    return new ImageIcon(ResourceProvider.class.getResource(name)).getImage();
  }
}
