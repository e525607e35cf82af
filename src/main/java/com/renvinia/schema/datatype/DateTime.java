/*
 * DateTime datatype with no properties; any property access throws NotFoundException.
 */
package com.renvinia.schema.datatype;

public class DateTime extends Datatype {
	public DateTime() { super(new String[0]); }
}
