/*
 * Text datatype accepting only the MinLength and MaxLength properties.
 */
package com.renvinia.schema.datatype;

public class Text extends Datatype {
	public Text() { super(new String[] {"MinLength", "MaxLength"}); }
}
