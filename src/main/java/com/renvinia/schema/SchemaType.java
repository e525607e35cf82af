package com.renvinia.schema;

/**
 * Constants and static method for schema manipulation
 *
 */
public class SchemaType {
	/**
	 * Only constants and static factories; no instances.
	 */
	private SchemaType(){}

	/** Document Type Declaration Format Identifier representation format. {@value} */
	public static final int DTD = 0;

	/** XML Schema Format Identifier representation format. {@value} */
	public static final int XSD = 1;

	/** J Schema Format Identifier representation format. {@value} */
	public static final int JSF = 2;

	/** Relax NG Format Identifier representation format. {@value} */
	public static final int RNG = 3;

	/**
	 * String array for representation Schema format,
	 * indexed by the type constants above.
	 */
	public static final String[] STRINGS_TYPE = {"DTD", "XSD", "JSF", "RelaxNG"};


	/**
	 * Helper method to create Schema object give the schema string.
	 * @param type One of SchemaType constants:<br>
	 * {@link com.renvinia.schema.SchemaType#DTD SchemaType.DTD},
	 * {@link com.renvinia.schema.SchemaType#XSD SchemaType.XSD},
	 * {@link com.renvinia.schema.SchemaType#JSF SchemaType.JSF},
	 * {@link com.renvinia.schema.SchemaType#RNG SchemaType.RNG},
	 * @param schema String represents schema.
	 * @return the correct Schema object, or null if the schema string is null or empty.
	 */
	public static Schema makeSchema(int type, String schema){
		// Null or empty text returns null here, where the Schema constructors would throw
		// IllegalArgumentException.
		if(schema==null|| schema.length()==0)
			return null;

		// The constants double as STRINGS_TYPE indexes. A new type needs an entry in this switch,
		// in the one below, and at the matching array position.
		switch (type){
			case DTD: return new DTDSchema(schema);
			case XSD: return new XSDSchema(schema);
			case JSF: return new JSFSchema(schema);
			case RNG: return new RelaxNGSchema(schema);
			default:
				throw new IllegalArgumentException("Unknown schema type");
		}
	}

	/**
	 * Helper method to create Schema object give Schema object.
	 * @param type One of SchemaType constants:<br>
	 * {@link com.renvinia.schema.SchemaType#DTD SchemaType.DTD},
	 * {@link com.renvinia.schema.SchemaType#XSD SchemaType.XSD},
	 * {@link com.renvinia.schema.SchemaType#JSF SchemaType.JSF},
	 * {@link com.renvinia.schema.SchemaType#RNG SchemaType.RNG},
	 * @param schema Schema to convert to.
	 * @return the correct Schema object.
	 * @exception Exception - If any problem in convertion.
	 */
	public static Schema makeSchema(int type, Schema schema) throws Exception{
		// A null source schema throws NullPointerException inside the Schema constructor when its
		// text is read.
		switch (type){
			case DTD: return new DTDSchema(schema);
			case XSD: return new XSDSchema(schema);
			case JSF: return new JSFSchema(schema);
			case RNG: return new RelaxNGSchema(schema);
			default:
				throw new IllegalArgumentException("Unknown schema type");
		}
	}
}
