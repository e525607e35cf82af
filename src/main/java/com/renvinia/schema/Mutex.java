package com.renvinia.schema;

/** Unnamed choice: exactly one of its children occurs. */
public class Mutex extends SchemaNode {
}
