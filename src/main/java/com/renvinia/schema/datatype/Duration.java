/*
 * Duration datatype with no properties; any property access throws NotFoundException.
 */
package com.renvinia.schema.datatype;

public class Duration extends Datatype {
	public Duration() { super(new String[0]); }
}
