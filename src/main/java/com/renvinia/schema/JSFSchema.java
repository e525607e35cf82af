package com.renvinia.schema;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class of JSF Schema type
 *
 */
public class JSFSchema extends Schema{
	/**
	 * Constractor
	 * @param schema string represents "jsf" format.
	 */
	public JSFSchema(String schema){
		// Text is stored as given and must be non-empty, or IllegalArgumentException is thrown.
		super(schema);
	}

	/**
	 * Constractor
	 * @param is InputStream contains "jsf" format.
	 */
	public JSFSchema(InputStream is) throws IOException{
		super(is);
	}

	/**
	 * Constractor
	 * @param schema Schema can be anyone of DTD, XSD, JSF, RelaxNG.
	 */
	public JSFSchema(Schema schema) throws Exception{
		// The source schema's text is converted into JSF form. This path skips the non-empty check
		// the other constructors make.
		super(schema);
	}

	/**
	 *
	 * @return int SchemaType.JSF
	 */
	public int getTypeID(){return SchemaType.JSF;}
}
