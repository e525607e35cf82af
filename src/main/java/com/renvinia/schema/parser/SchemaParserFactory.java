/*
 * Chooses a SchemaParser for the document found at a given URL.
 */
package com.renvinia.schema.parser;

import java.net.URL;

public interface SchemaParserFactory {

	public SchemaParser getParserFor(URL docUrl) ;
	
}
