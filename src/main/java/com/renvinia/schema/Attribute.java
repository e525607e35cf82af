package com.renvinia.schema;

import com.renvinia.schema.datatype.Datatype;
import com.renvinia.schema.datatype.Text;

import java.util.Vector;

/** Attribute of an element: Text unless told, optionally an enumeration of values and a default. */
public class Attribute {
	private String name;
	private boolean required;
	private Vector values = new Vector();
	private String defaultValue;
	private Datatype datatype = new Text();

	public Attribute(String name, boolean required) {
		this.name = name;
		this.required = required;
	}

	public Attribute(String name, String defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public Attribute(String name, Vector values, String defaultValue) {
		this(name, defaultValue);
		this.values = values;
	}

	public String getName() { return name; }

	public boolean isRequired() { return required; }

	public void setRequired(boolean required) { this.required = required; }

	/** 1 for an enumeration of values, 0 for free text */
	public int getType() { return values != null && values.size() > 0 ? 1 : 0; }

	public Vector getValues() { return values; }

	public void setValues(Vector values) { this.values = values; }

	public String getDefaultValue() { return defaultValue; }

	/** an enumerated attribute's default must be one of its values */
	public void setDefaultValue(String def) throws SchemaException {
		if (def != null && getType() == 1 && !values.contains(def))
			throw new SchemaException("Default value '" + def + "' of attribute " + name + " is not one of its values");
		defaultValue = def;
	}

	public Datatype getDatatype() { return datatype; }

	public void setDatatype(Datatype datatype) { this.datatype = datatype; }
}
