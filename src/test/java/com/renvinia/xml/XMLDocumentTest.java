/*
 * Tests XMLDocument and DocElement parsing, lookups and writing. Parsing is namespace aware, but
 * names keep their prefix for lookup. Indented output read back and rewritten gives identical
 * text, without extra whitespace children.
 */
package com.renvinia.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class XMLDocumentTest {

	@Test
	public void parseIsNamespaceAware() throws Exception {
		// getName keeps the g: prefix, and getChildren matches on that prefixed name, while the
		// DOM element reports the namespace URI and local name separately.
		XMLDocument d = new XMLDocument("<r><g:Driver xmlns:g=\"urn:x\"><Url>u</Url></g:Driver></r>".getBytes());
		DocElement drv = d.getRoot().getChild(0);
		assertEquals("urn:x", drv.getDOMElement().getNamespaceURI());
		assertEquals("Driver", drv.getDOMElement().getLocalName());
		assertEquals("g:Driver", drv.getName());
		assertEquals(1, d.getRoot().getChildren("g:Driver").length);
	}

	@Test
	public void childTextRules() throws Exception {
		DocElement r = new XMLDocument("<r a=\"1\"><Name>n</Name></r>".getBytes()).getRoot();
		// The fail-fast form throws ElementHierarchyException for a missing child, while
		// getChildText returns the given fallback and getAttribute returns null.
		assertEquals("n", r.getChildTextFailFast("Name"));
		assertEquals("d", r.getChildText("Url", "d"));
		assertNull(r.getAttribute("b"));
		try {
			r.getChildTextFailFast("Url");
			fail();
		} catch (ElementHierarchyException expected) {
		}
	}

	@Test
	public void indentedTextRoundTripsUnchanged() throws Exception {
		XMLDocument d = new XMLDocument("Template");
		DocElement e = d.getRoot().addChild("Driver");
		e.addChildWithText("Name", "x");
		e.addChild("Prompt").addChildWithText("Key", "host");
		ByteArrayOutputStream first = new ByteArrayOutputStream();
		// After indented writing and re-parsing, Driver must still have only Name and Prompt as
		// children, with no text nodes made from indentation.
		d.writeToStream(first, true);
		ByteArrayOutputStream second = new ByteArrayOutputStream();
		new XMLDocument(first.toByteArray()).writeToStream(second, true);
		assertEquals(first.toString("UTF-8"), second.toString("UTF-8"));
		assertEquals(2, new XMLDocument(second.toByteArray()).getRoot().getChild(0).getChildCount());
	}
}
