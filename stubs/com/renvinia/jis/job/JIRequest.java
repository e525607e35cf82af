/* Stand-in for the integration server client's JIRequest (not available): operations sent as one job. */
package com.renvinia.jis.job;

import java.util.ArrayList;
import java.util.List;

public class JIRequest implements JIJob {
	private final int type;
	private final List<JIOperation> ops = new ArrayList<>();

	public JIRequest(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void addOperation(JIOperation op) {
		ops.add(op);
	}

	public JIOperation[] getOperations() {
		return ops.toArray(new JIOperation[0]);
	}
}
