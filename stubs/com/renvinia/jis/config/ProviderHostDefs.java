/* Stand-in for the integration server client's ProviderHostDefs (not available): the result of Config.GetProviderHosts. */
package com.renvinia.jis.config;

import com.renvinia.jis.job.JIOperation;

public class ProviderHostDefs implements java.io.Serializable {
	private final ProviderHostDef[] hosts;

	public ProviderHostDefs(ProviderHostDef[] hosts) {
		this.hosts = hosts;
	}

	public ProviderHostDef[] getProviderHosts() {
		return hosts;
	}

	public static ProviderHostDefs getProviderHostDefs(JIOperation op) throws Exception {
		return (ProviderHostDefs) op.getResourceObject("ProviderHostDefs");
	}
}
