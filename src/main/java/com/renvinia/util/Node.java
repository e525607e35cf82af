package com.renvinia.util;

import java.util.Vector;

/**
 * Tree node with ordered children. A node may sit under several parents (and twice under one),
 * so each link is kept on both sides.
 */
public class Node {
	private Vector children = new Vector();
	private Vector parents = new Vector();

	public void addChild(Node child) {
		children.add(child);
		child.parents.add(this);
	}

	public void removeChild(Node child) {
		if (children.remove(child))
			child.parents.remove(this);
	}

	public Node getChild(int i) { return (Node) children.get(i); }

	public int getChildCount() { return children.size(); }

	public Node[] getChildren() { return (Node[]) children.toArray(new Node[children.size()]); }

	/** the first parent this node was added to, or null */
	public Node getParent() { return parents.isEmpty() ? null : (Node) parents.get(0); }
}
