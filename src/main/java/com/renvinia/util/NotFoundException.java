/*
 * Checked exception for a name not found, e.g. an unknown datatype property.
 */
package com.renvinia.util;

public class NotFoundException extends Exception {

	public NotFoundException(String msg) {
		super(msg);
	}
}
