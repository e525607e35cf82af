package com.renvinia.schema;

/** What a ContainerNode holds: an Element or a Value. */
public abstract class SchemaEntity {
	public abstract String getName();
}
