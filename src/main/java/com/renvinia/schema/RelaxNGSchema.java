package com.renvinia.schema;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class of RelaxNG Schema type
 *
 */
public class RelaxNGSchema extends Schema{
	/**
	 * Constractor
	 * @param schema string represents "rng" format.
	 */
	public RelaxNGSchema(String schema){
		// Text is stored as given and must be non-empty, or IllegalArgumentException is thrown.
		super(schema);
	}

	/**
	 * Constractor
	 * @param is InputStream contains "rng" format.
	 */
	public RelaxNGSchema(InputStream is) throws IOException{
		super(is);
	}

	/**
	 * Constractor
	 * @param schema Schema can be anyone of DTD, XSD, JSF, RelaxNG.
	 */
	public RelaxNGSchema(Schema schema) throws Exception{
		// The source schema's text is converted into RelaxNG form. This path skips the non-empty
		// check the other constructors make.
		super(schema);
	}

	/**
	 *
	 * @return int SchemaType.RNG
	 */
	public int getTypeID(){return SchemaType.RNG;}
}
