package com.renvinia.schema.datatype;

/** a non-empty Precision (fraction digits) makes it a decimal */
public class Number extends Datatype {
	public Number() { super(new String[] {"MinValue", "MaxValue", "Precision"}); }
}
