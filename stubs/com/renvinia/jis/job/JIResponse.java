/* Stand-in for the integration server client's JIResponse (not available): the processed operations of a job. */
package com.renvinia.jis.job;

public class JIResponse {
	private final JIOperation[] ops;

	public JIResponse(JIOperation[] ops) {
		this.ops = ops;
	}

	/** True when every operation of the job succeeded. */
	public boolean isOpCollComplete() {
		for (JIOperation op : ops)
			if (op.getState() != JIOperation.STATE_DONE) return false;
		return true;
	}

	public JIOperation getOperation(int i) {
		return ops[i];
	}

	public JIOperation[] getOperations() {
		return ops;
	}
}
