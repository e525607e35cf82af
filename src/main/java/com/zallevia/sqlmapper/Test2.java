/*
 * Builds a small XML template in memory, with a Driver element holding a name, a class name and a
 * URL with ${host}, ${port} and ${instance} placeholders, plus two Prompt entries. It serializes
 * that template to a byte buffer, then parses an XML document from standard input and writes it
 * back to standard output.
 */
package com.zallevia.sqlmapper;

import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;

import java.io.ByteArrayOutputStream;

public class Test2	{
	
	public static void main(String[] args) throws Exception {
		
		XMLDocument d = new XMLDocument("Template");
		
		DocElement e = d.getRoot();
		e = e.addChild("Driver");
		e.addChildWithText("Name", "ZalleVia");
		e.addChildWithText("ClassName", "com.zallevia.jsql.JSQLDriver");
		e.addChildWithText("Url", "jdbc:JSQLConnect://${host}:${port}/database=${instance}");
		
		e = e.addChild("Prompt");
		e.addChildWithText("Key", "host");
		e.addChildWithText("Prompt","Host");
		e.addChildWithText("Value","locahost");
		
		// getParent() steps back from the first Prompt to Driver, so the second Prompt becomes a
		// sibling of the first rather than its child.
		e = e.getParent().addChild("Prompt");
		e.addChildWithText("Key", "port");
		e.addChildWithText("Prompt","Port");
		e.addChildWithText("Value","1433");		
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		d.writeToStream(baos, true);
		
		d = new XMLDocument(System.in);
		
		d.writeToStream(System.out,true);
		
	}
}
