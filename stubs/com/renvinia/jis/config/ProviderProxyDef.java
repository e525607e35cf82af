/* Stand-in for the integration server client's ProviderProxyDef (not available): a proxy of a provider host. */
package com.renvinia.jis.config;

public class ProviderProxyDef implements java.io.Serializable {
	private final long id;
	private final String name;

	public ProviderProxyDef(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getID() {
		return id;
	}

	public String getName() {
		return name;
	}
}
