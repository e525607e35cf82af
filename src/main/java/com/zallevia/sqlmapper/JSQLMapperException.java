/*
 * Checked exception carrying an optional message and no cause.
 */
package com.zallevia.sqlmapper;

public class JSQLMapperException extends Exception {

	public JSQLMapperException() {
		super();
	}

	public JSQLMapperException(String message) {
		super(message);
	}

}
