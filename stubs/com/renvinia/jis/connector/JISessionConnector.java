/* Stand-in for the integration server client's JISessionConnector (not available). Instead of the network it
   talks to the in-process IntegrationServer stand-in of the port in "host:port"; the host must be this machine. */
package com.renvinia.jis.connector;

import com.renvinia.auth.AuthToken;
import com.renvinia.jis.job.JIJob;
import com.renvinia.jis.job.JIOperation;
import com.renvinia.jis.job.JIRequest;
import com.renvinia.jis.job.JIResponse;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;

public class JISessionConnector {
	private final IntegrationServer server;

	public JISessionConnector(String protocol, String address, AuthToken token) throws Exception {
		int colon = address.lastIndexOf(':');
		InetAddress host = InetAddress.getByName(address.substring(0, colon));
		if (!host.isLoopbackAddress() && NetworkInterface.getByInetAddress(host) == null)
			throw new ConnectException("No integration server at " + address);
		server = IntegrationServer.at(Integer.parseInt(address.substring(colon + 1)));
	}

	/** target names the server part addressed; the stand-in has only the integration system. */
	public JIOperation newOperation(String name, String target) {
		return new JIOperation(name);
	}

	public JIResponse processJob(JIOperation op) {
		JIRequest request = new JIRequest(JIJob.TYPE_SYNC_IMMEDIATECOMMIT);
		request.addOperation(op);
		return processJob(request);
	}

	public JIResponse processJob(JIRequest request) {
		return server.process(request);
	}
}
