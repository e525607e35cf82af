package com.renvinia.schema;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class of XML Schema type
 *
 */
public class XSDSchema extends Schema{
	/**
	 * Constractor
	 * @param schema string represents "xsd" format.
	 */
	public XSDSchema(String schema){
		// Text is stored as given and must be non-empty, or IllegalArgumentException is thrown.
		super(schema);
	}

	/**
	 * Constractor
	 * @param is InputStream contains "xsd" format.
	 */
	public XSDSchema(InputStream is) throws IOException{
		super(is);
	}

	/**
	 * Constractor
	 * @param schema Schema can be anyone of DTD, XSD, JSF, RelaxNG.
	 */
	public XSDSchema(Schema schema) throws Exception{
		// The source schema's text is converted into XSD form. This path skips the non-empty check
		// the other constructors make.
		super(schema);
	}

	/**
	 *
	 * @return int SchemaType.XSD
	 */
	public int getTypeID(){return SchemaType.XSD;}
}
