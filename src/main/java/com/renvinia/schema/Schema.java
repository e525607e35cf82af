package com.renvinia.schema;

import com.renvinia.util.Utility;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Supports three constructors:
 * 1- Get the schema from a string.
 * 2- Get the schema from stream. This stream can be anyone of DTD, XSD, JSF, RelaxNG formats.
 * 3- Convert other Schema eg, JSFSchema to RelaxNGSchema.
 */
public abstract class Schema {
	protected String schema;

	protected Schema(){}

	/**
	 * Constructor
	 * @param schema String represents this Schema.
	 */
	public Schema(String schema){
		this.schema = schema;
		checkSchema();
	}

	/**
	 * Constructor
	 * @param is InputSteam to load the schema from this stream.
	 */
	public Schema(InputStream is) throws IOException{
		if(!(is instanceof BufferedInputStream))
			is = new BufferedInputStream(is);
		// The stream is read to its end, and new String(byte[]) decodes it with the platform
		// default charset.
		schema = new String(Utility.streamToBytes(is));
		checkSchema();
	}

	/**
	 * Constructor
	 * @param schema Schema can be anyone of DTD, XSD, JSF and RelaxNG.
	 * @exception java.lang.Exception If any problem in conversion.
	 */
	public Schema(Schema schema) throws Exception{
		// this.getTypeID() runs before the subclass constructor body, so overrides must return a
		// constant and must not read subclass fields. Converted text is not passed through
		// checkSchema.
		this.schema = Converter.convert(schema.getSchema(),
										schema.getTypeID(),
										this.getTypeID());
	}

	private void checkSchema(){
		if(schema==null || schema.length()==0)
			throw new IllegalArgumentException("Schema can not be null or empty");
	}

	public String getSchema(){ return schema; }

	public abstract int getTypeID();

	/**
	 * getTypeID() is used as an index into STRINGS_TYPE, so it must stay within 0..3.
	 */
	public String getTypeName(){ return SchemaType.STRINGS_TYPE[getTypeID()];	}

}
