package com.renvinia.schema;

import com.renvinia.schema.datatype.Datatype;

/** Text content of an element; named after its datatype, e.g. "Text". */
public class Value extends SchemaEntity {
	private Datatype datatype;

	public Value(Datatype datatype) { this.datatype = datatype; }

	public Datatype getDatatype() { return datatype; }

	public String getName() { return datatype.getType(); }
}
