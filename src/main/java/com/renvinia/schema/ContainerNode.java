package com.renvinia.schema;

/** Node holding an Element or a Value; it takes the entity's name. */
public class ContainerNode extends OccurrenceNode {
	private SchemaEntity entity;

	public ContainerNode(SchemaEntity entity) { this.entity = entity; }

	public SchemaEntity getEntity() { return entity; }

	public String getName() { return entity.getName(); }
}
