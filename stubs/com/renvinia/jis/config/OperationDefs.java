/* Stand-in for the integration server client's OperationDefs (not available): the result of Config.GetOperations. */
package com.renvinia.jis.config;

import com.renvinia.jis.job.JIOperation;

public class OperationDefs implements java.io.Serializable {
	private final OperationDef[] ops;

	public OperationDefs(OperationDef[] ops) {
		this.ops = ops;
	}

	public OperationDef[] getOperations() {
		return ops;
	}

	public static OperationDefs getOperationDefs(JIOperation op) throws Exception {
		return (OperationDefs) op.getResourceObject("OperationDefs");
	}
}
