/*
 * Empty datatype with no properties; any property access throws NotFoundException.
 */
package com.renvinia.schema.datatype;

public class Empty extends Datatype {
	public Empty() { super(new String[0]); }
}
