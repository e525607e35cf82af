package com.renvinia.schema;

/** Schema node with an occurrence (1..1, ordered, unless changed). */
public abstract class OccurrenceNode extends SchemaNode {
	private Occurrence occurrence = new Occurrence();

	public Occurrence getOccurrence() { return occurrence; }
}
