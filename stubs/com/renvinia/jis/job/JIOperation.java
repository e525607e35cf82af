/* Stand-in for the integration server client's JIOperation (not available): a named call with named
   resources (objects are stored serialized, under their class's simple name unless named) and a state. */
package com.renvinia.jis.job;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JIOperation {
	public static final int STATE_DONE = 2, STATE_FAILED = 3;
	private final String name;
	private final Map<String, byte[]> resources = new HashMap<>();
	private int state;

	public JIOperation(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setResource(Serializable res) throws IOException {
		setResource(res.getClass().getSimpleName(), res);
	}

	public void setResource(String name, Serializable res) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ObjectOutputStream(out).writeObject(res);
		resources.put(name, out.toByteArray());
	}

	public void setResource(String name, InputStream in) throws IOException {
		resources.put(name, in.readAllBytes());
	}

	public JIResource getResource(String name) {
		byte[] data = resources.get(name);
		return data == null ? null : new JIResource(data);
	}

	public Object getResourceObject(String name) throws Exception {
		return JIResource.unmarshal(getResource(name).getResourceStream());
	}
}
