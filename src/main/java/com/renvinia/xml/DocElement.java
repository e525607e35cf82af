/*
 * Wraps one DOM element with child lookups by tag name, text access and editing of children and
 * attributes. Child lookups share a private scan of the direct child nodes that keeps element
 * nodes only, so descendants, text and comments never come back. Each call returns new wrappers
 * over the same DOM nodes, so an edit through any wrapper shows in the document.
 */
package com.renvinia.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A DOM element with lookups of its child elements by tag name.
 */
public class DocElement {

	private final Element elt;

	public DocElement(Element elt) {
		this.elt = elt;
	}

	public static DocElement getDocRoot(Document doc) {
		return new DocElement(doc.getDocumentElement());
	}

	public Element getDOMElement() {
		return elt;
	}

	public String getName() {
		return elt.getTagName();
	}

	public DocElement getParent() {
		Node p = elt.getParentNode();
		// At the root the parent node is the Document, which gives null.
		return p instanceof Element ? new DocElement((Element) p) : null;
	}

	private List<Element> elements(String name) {
		List<Element> l = new ArrayList<>();
		// A null name matches every element; otherwise the tag name must equal it exactly, prefix
		// included.
		for (Node c = elt.getFirstChild(); c != null; c = c.getNextSibling())
			if (c.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(c.getNodeName())))
				l.add((Element) c);
		return l;
	}

	private static DocElement[] wrap(List<Element> l) {
		DocElement[] r = new DocElement[l.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = new DocElement(l.get(i));
		return r;
	}

	public DocElement[] getChildren() {
		return wrap(elements(null));
	}

	public DocElement[] getChildren(String name) {
		return wrap(elements(name));
	}

	public int getChildCount() {
		return elements(null).size();
	}

	/** The index'th child element. */
	public DocElement getChild(int index) {
		// The index counts element children only; out of range throws IndexOutOfBoundsException
		// from List.get.
		return new DocElement(elements(null).get(index));
	}

	/** The first child element named name, or null. */
	public DocElement getChild(String name) {
		List<Element> l = elements(name);
		return l.isEmpty() ? null : new DocElement(l.get(0));
	}

	public DocElement getChildFailFast(String name) throws ElementHierarchyException {
		DocElement c = getChild(name);
		if (c == null)
			throw new ElementHierarchyException("missing element " + name + " in " + getName());
		return c;
	}

	public String getText() {
		// The text of all descendants joined, so an element with children returns their text as
		// well.
		return elt.getTextContent();
	}

	public String getChildText(String name, String def) {
		DocElement c = getChild(name);
		// def comes back only when the child is missing, not when its text is empty.
		return c == null ? def : c.getText();
	}

	public String getChildTextFailFast(String name) throws ElementHierarchyException {
		return getChildFailFast(name).getText();
	}

	public DocElement addChild(String name) {
		return new DocElement((Element) elt.appendChild(elt.getOwnerDocument().createElement(name)));
	}

	public DocElement addChildWithText(String name, String text) {
		DocElement c = addChild(name);
		c.elt.appendChild(elt.getOwnerDocument().createTextNode(text));
		return c;
	}

	/** Removes the first child element named name. */
	public void removeChild(String name) {
		List<Element> l = elements(name);
		if (!l.isEmpty())
			elt.removeChild(l.get(0));
	}

	public void removeChild(DocElement child) {
		elt.removeChild(child.elt);
	}

	public void removeChildren(String name) {
		// The match list is built before removing, so detaching nodes cannot upset the sibling
		// walk.
		for (Element e : elements(name))
			elt.removeChild(e);
	}

	/** The attribute's value, or null when it is absent. */
	public String getAttribute(String name) {
		// DOM getAttribute gives an empty string for an absent attribute; the check turns that
		// case into null.
		return elt.hasAttribute(name) ? elt.getAttribute(name) : null;
	}

	public boolean hasAttribute(String name) {
		return elt.hasAttribute(name);
	}

	public void setAttribute(String name, String value) {
		elt.setAttribute(name, value);
	}

	public void removeAttribute(String name) {
		elt.removeAttribute(name);
	}

	public String[] getAttributeNames() {
		NamedNodeMap m = elt.getAttributes();
		String[] r = new String[m.getLength()];
		for (int i = 0; i < r.length; i++)
			r[i] = m.item(i).getNodeName();
		return r;
	}
}
