package com.renvinia.schema;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class of DTD Schema type
 *
 */
public class DTDSchema extends Schema{
	/**
	 * Constractor 
	 * @param schema string represents "dtd" format.
	 */
	public DTDSchema(String schema){
		// Text is stored as given and must be non-empty, or IllegalArgumentException is thrown.
		super(schema);
	}

	/**
	 * Constractor 
	 * @param is InputStream contains "dtd" format.
	 */
	public DTDSchema(InputStream is) throws IOException{
		super(is);
	}

	/**
	 * Constractor 
	 * @param schema Schema can be anyone of DTD, XSD, JSF, RelaxNG.
	 */
	public DTDSchema(Schema schema) throws Exception{
		// The source schema's text is converted into DTD form. This path skips the non-empty check
		// the other constructors make.
		super(schema);
	}

	/**
	 *
	 * @return int SchemaType.DTD
	 */
	public int getTypeID(){return SchemaType.DTD;}

}
