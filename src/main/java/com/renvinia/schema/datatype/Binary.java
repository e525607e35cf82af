/*
 * Binary datatype; MaxSize is the only property it accepts.
 */
package com.renvinia.schema.datatype;

public class Binary extends Datatype {
	public Binary() { super(new String[] {"MaxSize"}); }
}
