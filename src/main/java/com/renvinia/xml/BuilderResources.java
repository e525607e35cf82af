package com.renvinia.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Makes the namespace-aware DOM builders XMLDocument parses and creates documents with.
 */
public class BuilderResources {

	private final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	public BuilderResources() {
		factory.setNamespaceAware(true);
	}

	DocumentBuilder newBuilder() throws ParserConfigurationException {
		return factory.newDocumentBuilder();
	}
}
