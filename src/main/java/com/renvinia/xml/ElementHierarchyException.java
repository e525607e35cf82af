package com.renvinia.xml;

/**
 * Thrown when an element the caller requires is not where it is looked for.
 */
public class ElementHierarchyException extends Exception {

	public ElementHierarchyException(String msg) {
		super(msg);
	}
}
