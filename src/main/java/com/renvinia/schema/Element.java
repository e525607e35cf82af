package com.renvinia.schema;

import java.util.Vector;

/** Named element with its attributes in declaration order. */
public class Element extends SchemaEntity {
	private String name;
	private Vector attributes = new Vector();

	public Element(String name) { this.name = name; }

	public String getName() { return name; }

	public Attribute[] getAttributes() {
		return (Attribute[]) attributes.toArray(new Attribute[attributes.size()]);
	}

	/** adds the attribute, or replaces the one of the same name */
	public void setAttribute(Attribute att) {
		for (int i = 0; i < attributes.size(); i++)
			if (((Attribute) attributes.get(i)).getName().equals(att.getName())) {
				attributes.set(i, att);
				return;
			}
		attributes.add(att);
	}
}
