package com.renvinia.schema;

/** Error in reading, writing or converting a schema. */
public class SchemaException extends Exception {
	public SchemaException(String msg) { super(msg); }

	public SchemaException(Exception cause) { super(cause); }

	public SchemaException(String msg, Exception cause) { super(msg, cause); }
}
