package com.renvinia.schema.parser;

import com.renvinia.schema.ContainerNode;
import com.renvinia.schema.SchemaDoc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * To read a DTD schema to ContainerNode.
 */
public class DTDDoc extends SchemaDoc{
	private ContainerNode root;

	/**
	 * Constructor of DTDDoc loads a DTD schema which represented by this file.
	 * @param file: the schema file.
	 */
	public DTDDoc(File file) throws IOException, FileNotFoundException, Exception{
		super(file);
		DTDParser p = new DTDParser();
		// Each document gets a fresh parser. The stream opened here is read by readSchema and
		// closed.
		FileInputStream in = new FileInputStream(file);
		try {
			root = p.readSchema(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Constructor of DTDDoc loads a DTD schema exists as byte array.
	 */
	public DTDDoc(byte[] schema) throws Exception{
		super(schema);
		DTDParser p = new DTDParser();
		// The same byte array is handed both to the superclass and to the parser.
		root = p.readSchema(schema);
	}

	public ContainerNode getRoot(){ return root; }

	/**
	 * Needs root to have been set by the constructor.
	 */
	public String getRootName(){ return root.getName();}
}
