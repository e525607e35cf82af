/*
 * Date datatype with no properties; any property access throws NotFoundException.
 */
package com.renvinia.schema.datatype;

public class Date extends Datatype {
	public Date() { super(new String[0]); }
}
