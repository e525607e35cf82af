package com.renvinia.schema;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A schema document held as its bytes. */
public abstract class SchemaDoc {
	protected byte[] schema;

	public SchemaDoc(File file) throws IOException { this(Files.readAllBytes(file.toPath())); }

	public SchemaDoc(byte[] schema) { this.schema = schema; }

	/** name of the document's root element */
	public abstract String getRootName();
}
