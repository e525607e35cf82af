/* Stand-in for the integration server client's OpResourceDef (not available): a named, typed resource of an
   operation, with its direction and schema. */
package com.renvinia.jis.config;

public class OpResourceDef implements java.io.Serializable {
	private String name, schema;
	private int type, direction;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}
}
