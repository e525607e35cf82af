package com.renvinia.schema.parser;

/**
 * Schema Parser Exception.
 */
public class ParserException extends Exception {

	/**
	 * Creates a new <code>ParserException</code> instance.
	 */
	public ParserException() {
		// Leaves the detail message null; use the String constructor to carry one.
		super();
	}

	/**
	 * Creates a new <code>ParserException</code> instance.
	 *
	 * @param msg the detail message
	 */
	public ParserException( String msg ) {
		super( msg );
	}
}
