/*
 * Wraps raw schema bytes as a SchemaDoc whose getRootName always returns null.
 */
package com.renvinia.schema.parser;

import com.renvinia.schema.SchemaDoc;

public class XMLSchemaDoc extends SchemaDoc {

	public XMLSchemaDoc(byte[] schema) {
		super(schema);
	}
	
	/* (non-Javadoc)
	 * @see com.renvinia.schema.SchemaDoc#getRootName()
	 */
	public String getRootName(){
		return null;
	}

}
