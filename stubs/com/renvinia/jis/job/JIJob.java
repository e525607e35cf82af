/* Stand-in for the integration server client's JIJob (not available): the commit modes of a request. */
package com.renvinia.jis.job;

public interface JIJob {
	/** Each operation is applied on its own. */
	int TYPE_SYNC_IMMEDIATECOMMIT = 1;
	/** The operations are applied all together, or none when one fails. */
	int TYPE_SYNC_DEFERREDCOMMIT = 2;
}
