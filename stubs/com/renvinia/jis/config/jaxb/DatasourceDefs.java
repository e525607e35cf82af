/* Stand-in for the integration server client's DatasourceDefs (not available): the datasources of an operation
   implementation. */
package com.renvinia.jis.config.jaxb;

import java.util.ArrayList;
import java.util.List;

public class DatasourceDefs implements java.io.Serializable {
	private final List<DatasourceDef> datasourceDef = new ArrayList<>();

	public List<DatasourceDef> getDatasourceDef() {
		return datasourceDef;
	}
}
