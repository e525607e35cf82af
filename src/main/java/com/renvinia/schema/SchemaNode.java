package com.renvinia.schema;

import com.renvinia.util.Node;

/** Node of a schema tree; groups and mutexes are unnamed (""). */
public abstract class SchemaNode extends Node {
	public String getName() { return ""; }
}
