/* Stand-in for the integration server client's ProviderHostDef (not available): a provider host and its proxies. */
package com.renvinia.jis.config;

public class ProviderHostDef implements java.io.Serializable {
	private final long id;
	private final String name;
	private final ProviderProxyDef[] proxies;

	public ProviderHostDef(long id, String name, ProviderProxyDef[] proxies) {
		this.id = id;
		this.name = name;
		this.proxies = proxies;
	}

	public long getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ProviderProxyDef[] getProviderProxies() {
		return proxies;
	}
}
