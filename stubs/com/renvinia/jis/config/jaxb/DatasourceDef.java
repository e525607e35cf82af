/* Stand-in for the integration server client's DatasourceDef (not available): a named datasource, its class and
   its configuration text. */
package com.renvinia.jis.config.jaxb;

public class DatasourceDef implements java.io.Serializable {
	private String name, className, configData;

	public void setName(String name) {
		this.name = name;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setConfigData(String configData) {
		this.configData = configData;
	}
}
