/* Stand-in for the integration server itself (not available), run in-process: one server per port of this
   machine. It keeps provider hosts with their proxies, operation definitions and operation implementations
   and runs the Config.* operations sent to it. It learns its provider hosts, when it first starts, from the
   system property jis.hosts: "host=proxy,proxy;host=proxy" (for example "localhost=DynamicLocal"). */
package com.renvinia.jis.connector;

import com.renvinia.jis.config.OpImplDef;
import com.renvinia.jis.config.OperationDef;
import com.renvinia.jis.config.OperationDefs;
import com.renvinia.jis.config.ProviderHostDef;
import com.renvinia.jis.config.ProviderHostDefs;
import com.renvinia.jis.config.ProviderProxyDef;
import com.renvinia.jis.job.JIJob;
import com.renvinia.jis.job.JIOperation;
import com.renvinia.jis.job.JIRequest;
import com.renvinia.jis.job.JIResponse;
import com.renvinia.jis.opres.common.NumberTextChoice;
import com.renvinia.jis.opres.common.NumberValue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;

class IntegrationServer {
	private static final Map<Integer, IntegrationServer> servers = new HashMap<>();
	private final List<ProviderHostDef> hosts = new ArrayList<>();
	private TreeMap<Long, OperationDef> ops = new TreeMap<>();
	private Map<Long, Long> ssids = new HashMap<>(); // operation id -> integration system id
	private List<OpImplDef> impls = new ArrayList<>();
	private long nextId = 1;

	static synchronized IntegrationServer at(int port) {
		return servers.computeIfAbsent(port, p -> new IntegrationServer());
	}

	private IntegrationServer() {
		long id = 1;
		for (String host : System.getProperty("jis.hosts", "").split(";")) {
			if (host.isBlank()) continue;
			String[] def = host.split("=", 2);
			String[] names = def.length > 1 ? def[1].split(",") : new String[0];
			ProviderProxyDef[] proxies = new ProviderProxyDef[names.length];
			for (int i = 0; i < names.length; i++)
				proxies[i] = new ProviderProxyDef(id++, names[i].trim());
			hosts.add(new ProviderHostDef(id++, def[0].trim(), proxies));
		}
	}

	/** Runs each operation; a deferred-commit request that has a failed operation is undone as a whole. */
	synchronized JIResponse process(JIRequest request) {
		TreeMap<Long, OperationDef> opsBefore = new TreeMap<>(ops);
		Map<Long, Long> ssidsBefore = new HashMap<>(ssids);
		List<OpImplDef> implsBefore = new ArrayList<>(impls);
		long nextIdBefore = nextId;
		JIOperation[] list = request.getOperations();
		boolean failed = false;
		for (JIOperation op : list) {
			try {
				run(op);
				op.setState(JIOperation.STATE_DONE);
			} catch (Exception e) {
				op.setState(JIOperation.STATE_FAILED);
				failed = true;
			}
		}
		if (failed && request.getType() == JIJob.TYPE_SYNC_DEFERREDCOMMIT) {
			ops = opsBefore;
			ssids = ssidsBefore;
			impls = implsBefore;
			nextId = nextIdBefore;
			for (JIOperation op : list) op.setState(JIOperation.STATE_FAILED);
		}
		return new JIResponse(list);
	}

	private void run(JIOperation op) throws Exception {
		switch (op.getName()) {
		case "Config.GetProviderHosts":
			number(op);
			op.setResource(new ProviderHostDefs(hosts.toArray(new ProviderHostDef[0])));
			return;
		case "Config.GetOperations": {
			long ssid = number(op);
			op.setResource(new OperationDefs(ops.values().stream()
				.filter(d -> ssids.get(d.getID()) == ssid).toArray(OperationDef[]::new)));
			return;
		}
		case "Config.GetOperation": {
			NumberTextChoice ntc = (NumberTextChoice) op.getResourceObject("NumberTextChoice");
			OperationDef def = find(ntc.getNumber(), ntc.getText());
			if (def == null) throw new Exception("No operation " + ntc.getText());
			op.setResource(def);
			return;
		}
		case "Config.CreateOperation": {
			long ssid = number(op);
			OperationDef def = (OperationDef) op.getResourceObject("OperationDef");
			if (find(ssid, def.getName()) != null) throw new Exception("Operation exists: " + def.getName());
			def.setID(nextId++);
			ops.put(def.getID(), def);
			ssids.put(def.getID(), ssid);
			NumberValue id = new NumberValue();
			id.setNumber(def.getID());
			op.setResource("OperationID", id);
			return;
		}
		case "Config.DeleteOperation": {
			long id = ((NumberTextChoice) op.getResourceObject("NumberTextChoice")).getNumber();
			if (ops.remove(id) == null) throw new Exception("No operation " + id);
			impls.removeIf(impl -> impl.getOpid() == id);
			return;
		}
		case "Config.CreateOpImpl": {
			OpImplDef impl = (OpImplDef) op.getResourceObject("OpImplDef");
			ProviderHostDef host = host(impl.getHostid());
			if (!ops.containsKey(impl.getOpid()) || host == null
					|| Arrays.stream(host.getProviderProxies()).noneMatch(p -> p.getID() == impl.getProxyid())
					|| impls.stream().anyMatch(i -> i.getOpid() == impl.getOpid() && i.getHostid() == impl.getHostid()))
				throw new Exception("Cannot create implementation");
			impls.add(impl);
			return;
		}
		case "Config.GetOpImpl": {
			Document req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(op.getResource("OpImplReq").getResourceStream());
			String host = req.getElementsByTagName("HostName").item(0).getTextContent();
			String name = req.getElementsByTagName("OpName").item(0).getTextContent();
			for (OpImplDef impl : impls)
				if (host(impl.getHostid()).getName().equals(host) && ops.get(impl.getOpid()).getName().equals(name)) {
					op.setResource(impl);
					return;
				}
			throw new Exception("No implementation of " + name + " on " + host);
		}
		default:
			throw new Exception("Unknown operation " + op.getName());
		}
	}

	private static long number(JIOperation op) throws Exception {
		return ((NumberValue) op.getResourceObject("NumberValue")).getNumber();
	}

	private OperationDef find(long ssid, String name) {
		for (OperationDef def : ops.values())
			if (ssids.get(def.getID()) == ssid && def.getName().equals(name)) return def;
		return null;
	}

	private ProviderHostDef host(long id) {
		for (ProviderHostDef host : hosts)
			if (host.getID() == id) return host;
		return null;
	}
}
