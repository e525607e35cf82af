/* Stand-in for the integration server client's OperationDef (not available): an operation definition; the
   server gives it its ID. */
package com.renvinia.jis.config;

import com.renvinia.jis.job.JIOperation;
import java.util.ArrayList;
import java.util.List;

public class OperationDef implements java.io.Serializable {
	private long id;
	private String name;
	private final List<OpResourceDef> resources = new ArrayList<>();

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addOpResource(OpResourceDef res) {
		resources.add(res);
	}

	public static OperationDef getOperationDef(JIOperation op) throws Exception {
		return (OperationDef) op.getResourceObject("OperationDef");
	}
}
