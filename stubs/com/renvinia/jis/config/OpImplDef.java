/* Stand-in for the integration server client's OpImplDef (not available): an implementation of an operation
   on a provider host, reached through one of its proxies. */
package com.renvinia.jis.config;

import com.renvinia.jis.config.jaxb.AuthDefs;
import com.renvinia.jis.config.jaxb.DatasourceDefs;
import com.renvinia.jis.job.JIOperation;

public class OpImplDef implements java.io.Serializable {
	private long opid, hostid, proxyid;
	private String className;
	private byte[] config;
	private DatasourceDefs datasourceDefs;
	private AuthDefs authDefs;
	private int mode;
	private boolean validateRes, signing, failfast;

	public long getOpid() {
		return opid;
	}

	public void setOpid(long opid) {
		this.opid = opid;
	}

	public long getHostid() {
		return hostid;
	}

	public void setHostid(long hostid) {
		this.hostid = hostid;
	}

	public long getProxyid() {
		return proxyid;
	}

	public void setProxyid(long proxyid) {
		this.proxyid = proxyid;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void validateRes(boolean validateRes) {
		this.validateRes = validateRes;
	}

	public void setConfig(byte[] config) {
		this.config = config;
	}

	public void setDatasourceDefs(DatasourceDefs datasourceDefs) {
		this.datasourceDefs = datasourceDefs;
	}

	public void setAuthDefs(AuthDefs authDefs) {
		this.authDefs = authDefs;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void requiresSigning(boolean signing) {
		this.signing = signing;
	}

	public void setFailfast(boolean failfast) {
		this.failfast = failfast;
	}

	public static OpImplDef getOpImplDef(JIOperation op) throws Exception {
		return (OpImplDef) op.getResourceObject("OpImplDef");
	}
}
