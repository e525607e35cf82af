/*
 * Maps each of the eight names getType() yields back to a new instance of that datatype; matching
 * is exact and case-sensitive.
 */
package com.renvinia.schema.datatype;

/** Makes a datatype from its type name as getType() gives it. */
public class DatatypeFactory {
	public static Datatype makeType(String type) {
		if ("Binary".equals(type)) return new Binary();
		if ("Date".equals(type)) return new Date();
		if ("DateTime".equals(type)) return new DateTime();
		if ("Duration".equals(type)) return new Duration();
		if ("Empty".equals(type)) return new Empty();
		if ("Number".equals(type)) return new Number();
		if ("Text".equals(type)) return new Text();
		if ("Time".equals(type)) return new Time();
		// Any other name, null included, ends here.
		throw new IllegalArgumentException("Unknown datatype '" + type + "'");
	}
}
