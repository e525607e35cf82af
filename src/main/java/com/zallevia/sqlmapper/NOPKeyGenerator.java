/*
 * Keeps both base hooks returning null, so no key is made or read back.
 */
package com.zallevia.sqlmapper;

public class NOPKeyGenerator extends KeyGenerator {
	public String toString() {
		return "No key generation";
	}

	public String getDesc() {
		return "Generates no key: the key fields are given in the XML document.";
	}
}
