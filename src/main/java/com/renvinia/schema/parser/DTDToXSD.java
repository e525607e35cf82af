/*
 * Converts a DTD, given as bytes, into XML Schema text. convert parses the DTD into a SchemaNode
 * tree, starts an xsd:schema document and hands the root to converter. converter walks the tree
 * depth first, writing an xsd:element for each named node and a choice or sequence for each Mutex
 * or Group. An element whose content starts with an unnamed Group or Mutex refers to a named type,
 * which is declared at the schema's top level when its children are visited; addAttributes and
 * setOccurs fill in attributes and occurrence bounds. The document and the set of declared type
 * names are fields that each convert call resets, so convert must run before converter.
 */
package com.renvinia.schema.parser;

import com.renvinia.schema.Attribute;
import com.renvinia.schema.ContainerNode;
import com.renvinia.schema.Element;
import com.renvinia.schema.Group;
import com.renvinia.schema.Mutex;
import com.renvinia.schema.Occurrence;
import com.renvinia.schema.OccurrenceNode;
import com.renvinia.schema.SchemaEntity;
import com.renvinia.schema.SchemaNode;
import com.renvinia.xml.BuilderResources;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;

public class DTDToXSD {
	
	/**
	 * Built afresh by each convert; converter appends complex types straight to its root, so type
	 * declarations sit beside the top-level element declarations, not inside them.
	 */
	private XMLDocument xmlDoc;
	private SchemaNode dtdRoot;
	/** names of the elements whose complex type is declared */
	private HashSet typeNames = new HashSet();
	/**
	 * Returns byte[] of contain XSD.
	 * @param dtd
	 * @return byte[]
	 * @throws Exception
	 */
	public byte[] convert( byte[] dtd ) throws Exception {
		DTDParser dtdParser = new DTDParser();
		SchemaNode root = dtdParser.readSchema(dtd);
		dtdRoot = root;
		// Cleared so names declared by an earlier conversion on this instance do not suppress
		// types in the new one.
		typeNames.clear();
		xmlDoc = new XMLDocument(new BuilderResources(), "xsd:schema");
		xmlDoc.getRoot().setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		// The DTD root is passed with no parent and newComplexType false, so no type is opened for
		// it.
		converter(xmlDoc.getRoot(), root, false, null);
		return xmlDoc.toBytes();
	}
	
	/**
	 * Emits the schema for node under parentElmt and recurses over its children; newComplexType is
	 * true when parentNode was just written as an element of type parentNode's name plus "Type",
	 * and then this call first opens that type's declaration.
	 */
	private void converter(DocElement parentElmt, SchemaNode node, boolean newComplexType, SchemaNode parentNode) {
		DocElement elmt = parentElmt;
		String name = node.getName();
		boolean newComplex = false;
		int maxOcc = 1;
		int minOcc = 1;
		if ( newComplexType ) {
			// An element met again has its type declared already.
			if ( !typeNames.add(parentNode.getName()) ) return;
			DocElement complexDoc = xmlDoc.getRoot().addChild("xsd:complexType");
			complexDoc.setAttribute("name", parentNode.getName() + "Type");
			elmt = complexDoc.addChild("xsd:sequence");
			addAttributes(parentNode, complexDoc);
		}
		// A Mutex is a choice, a Group below the type's own sequence another sequence; a Group's
		// occurrence goes on its sequence.
		if ( node instanceof Mutex || node instanceof Group && !newComplexType )
			elmt = elmt.addChild(node instanceof Mutex ? "xsd:choice" : "xsd:sequence");
		// When newComplexType is true, elmt is the type's own sequence here, so the Group's bounds
		// land on it rather than on a nested sequence.
		if ( node instanceof Group )
			setOccurs(elmt, ((Group)node).getOccurrence());
		
		// Unnamed nodes and Text nodes emit no element; their children are still visited below
		// with elmt unchanged.
		if ( !name.equals("") && !name.equals("Text") ){
			if ( node instanceof OccurrenceNode ) {
				maxOcc = ((OccurrenceNode)node).getOccurrence().getMaxOccur();
				minOcc = ((OccurrenceNode)node).getOccurrence().getMinOccur();
			}
			// The first child picks the case: an unnamed Group or Mutex gives an element of a
			// named type, a named first child gives an xsd:string element, and no children gives
			// an element with an empty complex type.
			if ( node instanceof ContainerNode && node.getChildCount() > 0 ) {
				SchemaNode child = (SchemaNode)node.getChild(0);
				if ( child.getName().equals("") ) {
					// Class.toString() yields "class com.renvinia.schema.Group", so substring(6)
					// drops the "class " prefix before comparing the fully qualified name.
					if ( child.getClass().toString().substring(6).equals("com.renvinia.schema.Group") ) {
						elmt = parentElmt.addChild("xsd:element");
						elmt.setAttribute("name", name);
						elmt.setAttribute("type", name + "Type");
						// True whenever either bound differs from 1, and then both are written;
						// min 0 and max -1 give minOccurs="0" maxOccurs="unbounded", while 1 and 1
						// write neither.
						if ( (minOcc != 1) ^ (maxOcc != 1) || (minOcc != 1) || (maxOcc != 1)) {
							if ( minOcc == -1 )
								elmt.setAttribute("minOccurs", "unbounded");
							else
								elmt.setAttribute("minOccurs", "" + minOcc);
							if ( maxOcc == -1 )
								elmt.setAttribute("maxOccurs", "unbounded");
							else
								elmt.setAttribute("maxOccurs", "" + maxOcc);
						}
						// Tells the child calls to open the complex type "nameType"; only the
						// first one does, since its name is then recorded in typeNames.
						newComplex = true;
					}
					else if ( child.getClass().toString().substring(6).equals("com.renvinia.schema.Mutex") ) {
						elmt = parentElmt.addChild("xsd:element");
						elmt.setAttribute("name", name);
						elmt.setAttribute("type", name + "Type");
						if ( (minOcc != 1) ^ (maxOcc != 1) || (minOcc != 1) || (maxOcc != 1)) {
							if ( minOcc == -1 )
								elmt.setAttribute("minOccurs", "unbounded");
							else
								elmt.setAttribute("minOccurs", "" + minOcc);
							if ( maxOcc == -1 )
								elmt.setAttribute("maxOccurs", "unbounded");
							else
								elmt.setAttribute("maxOccurs", "" + maxOcc);
						}
						newComplex = true;
					}
				}
				else {
					elmt = parentElmt.addChild("xsd:element");
					elmt.setAttribute("name", name);
					elmt.setAttribute("type", "xsd:string");
					if ( (minOcc != 1) ^ (maxOcc != 1) || (minOcc != 1) || (maxOcc != 1)) {
						if ( minOcc == -1 )
							elmt.setAttribute("minOccurs", "unbounded");
						else
							elmt.setAttribute("minOccurs", "" + minOcc);
						if ( maxOcc == -1 )
							elmt.setAttribute("maxOccurs", "unbounded");
						else
							elmt.setAttribute("maxOccurs", "" + maxOcc);
					}
					// An element with text and attributes cannot keep type="xsd:string", so that
					// attribute is replaced by an inline complex type extending xsd:string.
					if ( ((Element)((ContainerNode)node).getEntity()).getAttributes().length > 0 ) {
						// attributes need a complex type with the text as its simple content
						elmt.removeAttribute("type");
						DocElement ext = elmt.addChild("xsd:complexType").addChild("xsd:simpleContent").addChild("xsd:extension");
						ext.setAttribute("base", "xsd:string");
						addAttributes(node, ext);
					}
				}
			}
			else if ( node instanceof ContainerNode ) {
				// EMPTY: an empty complex type with the attributes
				elmt = parentElmt.addChild("xsd:element");
				elmt.setAttribute("name", name);
				setOccurs(elmt, ((ContainerNode)node).getOccurrence());
				addAttributes(node, elmt.addChild("xsd:complexType"));
			}
		}
		
		// Children go under elmt, which is the element, choice or sequence made here if any, else
		// parentElmt unchanged.
		for (int i = 0; i < node.getChildCount(); i++) {
			SchemaNode child = (SchemaNode)node.getChild(i);
			converter(elmt, child, newComplex, node);
		}
	}
	
	/**
	 * Writes an xsd:attribute under complexElmt for each attribute of the node's Element entity; a
	 * node that is not a ContainerNode, or whose entity is not an Element, adds nothing.
	 */
	private void addAttributes (SchemaNode containNode, DocElement complexElmt) {
		if ( containNode instanceof ContainerNode ) {
			SchemaEntity entity = ((ContainerNode)containNode).getEntity();
			if ( entity instanceof Element ) {
				Attribute[] attributes = ((Element)entity).getAttributes();
				System.out.println("node " + containNode.getName() + " , " + attributes.length );
				for (int i = 0; i < attributes.length; i++) {
					String attName = attributes[i].getName();
					DocElement attElmt = complexElmt.addChild("xsd:attribute");
					attElmt.setAttribute("name", attName);
					// Every attribute is declared xsd:string whatever its DTD datatype, restricted to
					// its values if it has some.
					attElmt.setAttribute("type", "xsd:string");
					if ( attributes[i].isRequired() ) attElmt.setAttribute("use", "required");
					if ( attributes[i].getDefaultValue() != null ) attElmt.setAttribute("default", attributes[i].getDefaultValue());
					// For attribute type code 1 the plain string type is swapped for an inline
					// restriction listing each value as an xsd:enumeration, in list order.
					if ( attributes[i].getType() == 1 ) {
						attElmt.removeAttribute("type");
						DocElement r = attElmt.addChild("xsd:simpleType").addChild("xsd:restriction");
						r.setAttribute("base", "xsd:string");
						for (int j = 0; j < attributes[i].getValues().size(); j++)
							r.addChild("xsd:enumeration").setAttribute("value", (String)attributes[i].getValues().get(j));
					}
				}
			}
		}
	}
	
	/**
	 * Writes only bounds that differ from the default 1, so minimum 0 and maximum -1 give
	 * minOccurs="0" maxOccurs="unbounded", and 1 and 1 write nothing.
	 */
	private void setOccurs(DocElement elmt, Occurrence occ) {
		if ( occ.getMinOccur() != 1 ) elmt.setAttribute("minOccurs", "" + occ.getMinOccur());
		if ( occ.getMaxOccur() != 1 ) elmt.setAttribute("maxOccurs", occ.getMaxOccur() == -1 ? "unbounded" : "" + occ.getMaxOccur());
	}

	/*
	 * Sample main
	 */
	public static void main(String[] args) throws Exception {
		FileInputStream fis = new FileInputStream(new File("E:\\Test\\Test5.dtd"));
		
		BufferedInputStream bis = new BufferedInputStream(fis);
		
		// Holds each byte read until read returns -1 at end of stream.
		int value = 0;
		
		String text = "";
		
		// Each byte becomes one char, so the text holds byte values 0 to 255, and ISO-8859-1 turns
		// each back into the same byte.
		try {
			while ( ( value =bis.read() ) != -1 ) {
				char ch = (char)value;
				text += ch;
			}
		} finally {
			bis.close();
		}
		DTDToXSD xsdConverter = new DTDToXSD();
		byte[] resultBytes = xsdConverter.convert(text.getBytes("ISO-8859-1"));
		// new String decodes the XSD bytes with the platform's default charset for this printout
		// only; the file below gets the bytes unchanged.
		System.out.println( "Result XSD : " + new String(resultBytes));
		
		FileOutputStream fos = new FileOutputStream(new File("E:\\Test\\Result5.xsd"));
		try {
			fos.write(resultBytes);
		} finally {
			fos.close();
		}
	}

}
