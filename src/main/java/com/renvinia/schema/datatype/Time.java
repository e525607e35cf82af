/*
 * Time datatype with no properties; any property access throws NotFoundException.
 */
package com.renvinia.schema.datatype;

public class Time extends Datatype {
	public Time() { super(new String[0]); }
}
