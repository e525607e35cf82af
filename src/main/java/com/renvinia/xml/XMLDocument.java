/*
 * Holds a namespace-aware DOM document, either made empty with a single root element or parsed
 * from bytes or a stream, and serializes it as UTF-8 through a JAXP Transformer. toBytes and
 * toString write it unindented through writeToStream, and toString turns a write failure into
 * Object's default text instead of throwing.
 */
package com.renvinia.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A DOM document with its root as a DocElement.
 */
public class XMLDocument {

	private final Document doc;

	/** A new document holding only an element named rootName. */
	public XMLDocument(String rootName) throws Exception {
		this(new BuilderResources(), rootName);
	}

	public XMLDocument(BuilderResources resources, String rootName) throws Exception {
		doc = resources.newBuilder().newDocument();
		doc.appendChild(doc.createElement(rootName));
	}

	public XMLDocument(byte[] xml) throws Exception {
		this(new ByteArrayInputStream(xml));
	}

	public XMLDocument(InputStream in) throws Exception {
		// Each parse makes a fresh BuilderResources, so no factory or builder is shared between
		// calls.
		doc = new BuilderResources().newBuilder().parse(in);
	}

	public DocElement getRoot() {
		return new DocElement(doc.getDocumentElement());
	}

	public Document getDOMDocument() {
		return doc;
	}

	/**
	 * Writes the document as UTF-8. With indent, whitespace between elements is laid out anew, so
	 * indented text read back and written again comes out unchanged.
	 */
	public void writeToStream(OutputStream out, boolean indent) throws IOException {
		try {
			Node n = doc;
			if (indent) {
				// Indenting works on a deep copy, so removing layout whitespace leaves the held
				// document unchanged.
				n = doc.cloneNode(true);
				stripLayout(n);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			if (indent) {
				t.setOutputProperty(OutputKeys.INDENT, "yes");
				// A two-space indent, set through the extension key that the JDK's built-in
				// transformer reads.
				t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			}
			doc.setXmlStandalone(true);
			t.transform(new DOMSource(n), new StreamResult(out));
			out.flush();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Other failures, such as transformer configuration errors, are wrapped so callers
			// only see IOException.
			throw new IOException(e.toString(), e);
		}
	}

	// removes whitespace-only text beside child elements
	private static void stripLayout(Node n) {
		boolean hasElements = false;
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
			hasElements |= c.getNodeType() == Node.ELEMENT_NODE;
		for (Node c = n.getFirstChild(); c != null;) {
			// The next sibling is taken before a possible removal, which would otherwise end the
			// walk early.
			Node next = c.getNextSibling();
			if (c.getNodeType() == Node.TEXT_NODE && hasElements && c.getNodeValue().trim().length() == 0)
				n.removeChild(c);
			else
				stripLayout(c);
			c = next;
		}
	}

	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeToStream(out, false);
		return out.toByteArray();
	}

	public String toString() {
		try {
			return new String(toBytes(), "UTF-8");
		} catch (IOException e) {
			return super.toString();
		}
	}
}
