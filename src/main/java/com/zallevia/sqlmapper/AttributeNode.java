/*
 * Tree node for an XML attribute, carrying its name as user object.
 */
package com.zallevia.sqlmapper;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Represents an XML Attribute
 */

public class AttributeNode extends DefaultMutableTreeNode {
  public AttributeNode() {
  }

  public AttributeNode(String name) {
    super(name);
  }

}
