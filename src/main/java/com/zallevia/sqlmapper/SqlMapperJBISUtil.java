/*
 * Static helpers that drive an integration server's configuration operations through a
 * JISessionConnector. They open an RMI session, read the provider hosts and operation definitions
 * for a numeric ssid, and create or delete a Read, Write and Delete operation trio named from a
 * base name, plus SQL mapper implementations of those operations on each host. Each helper wraps a
 * resource in one or more JIOperation objects, submits them with processJob, and checks
 * isOpCollComplete before reading results. Outputs feed one another: checkExistingOps returns what
 * deleteOps takes, and the ids from createOpDefs and hosts from getHostDefs are what createOpImpls
 * consumes.
 */
package com.zallevia.sqlmapper;

import com.renvinia.auth.AuthToken;
import com.renvinia.jis.config.OpImplDef;
import com.renvinia.jis.config.OpResourceDef;
import com.renvinia.jis.config.OperationDef;
import com.renvinia.jis.config.OperationDefs;
import com.renvinia.jis.config.ProviderHostDef;
import com.renvinia.jis.config.ProviderHostDefs;
import com.renvinia.jis.config.ProviderProxyDef;
import com.renvinia.jis.config.jaxb.AuthDefs;
import com.renvinia.jis.config.jaxb.DatasourceDef;
import com.renvinia.jis.config.jaxb.DatasourceDefs;
import com.renvinia.jis.connector.JISessionConnector;
import com.renvinia.jis.job.JIJob;
import com.renvinia.jis.job.JIOperation;
import com.renvinia.jis.job.JIRequest;
import com.renvinia.jis.job.JIResponse;
import com.renvinia.jis.opres.common.NumberTextChoice;
import com.renvinia.jis.opres.common.NumberValue;

import java.io.ByteArrayInputStream;
import java.util.Vector;

public class SqlMapperJBISUtil {

    private SqlMapperJBISUtil() {
    }
    
    public static JISessionConnector getConnection(String host, int port,
    		String username, String password) throws Exception {
    	
    	// The credentials go into a token that the connector presents for the whole session.
    	AuthToken token = new AuthToken(username, password, false);
    	
    	// The address is host and port joined by a colon, so host "srv" and port 2000 give
    	// "srv:2000".
    	return new JISessionConnector("RMI",
				host + ":" + port, token);
    }
    
    public static ProviderHostDefs getHostDefs(JISessionConnector conn, long ssid) throws Exception {
    	// Every config call in this class targets the "IntegrationSystem" service; here the only
    	// input is the ssid, wrapped as a NumberValue.
    	JIOperation op = conn.newOperation("Config.GetProviderHosts", "IntegrationSystem");
		NumberValue nv = new NumberValue();
		nv.setNumber(ssid);
		op.setResource(nv);
		
		JIResponse response = conn.processJob(op);
	    
	    // Any incomplete result raises an exception, so a returned value always comes from a
	    // finished operation.
	    if (!response.isOpCollComplete()) {
	    	throw new Exception("Failed to delete Operation definitions.");
	    }
	    
	    // The host list is parsed from the first and only operation of the response.
	    return ProviderHostDefs.getProviderHostDefs(response.getOperation(0));
    }
    
    public static OperationDef[] checkExistingOps(JISessionConnector conn, 
    		long ssid, String baseName) throws Exception {
		
		JIOperation op;
		JIRequest request;
		JIResponse response;
		String[] opNames;
		int i = 0;
		int count = 0;
		
		// Names are prefix plus base name, so baseName "Authors" gives ReadAuthors, WriteAuthors
		// and DeleteAuthors, matching what createOpDefs creates.
		opNames = new String[3];
		opNames[0] = "Read" + baseName;
		opNames[1] = "Write" + baseName;
		opNames[2] = "Delete" + baseName;
		
		// All three lookups travel in one request; a name that does not exist does not abort the
		// others.
		request = new JIRequest(JIJob.TYPE_SYNC_IMMEDIATECOMMIT);
		for (i=0;i<opNames.length;i++) {
			op = conn.newOperation("Config.GetOperation", "IntegrationSystem");
			NumberTextChoice ntc = new NumberTextChoice();
			ntc.setNumber(ssid);
			ntc.setText(opNames[i]);
			op.setResource(ntc);
			request.addOperation(op);		
		}

		response = conn.processJob(request);

		// There is no completeness check here, since a lookup that did not reach STATE_DONE just
		// means that operation is absent.
		JIOperation[] ops = response.getOperations();
		count = 0;
		// A first pass counts finished lookups so the array can be sized exactly; a second pass
		// fills it in response order.
		for (i=0;i<ops.length;i++) {
			if (ops[i].getState() == JIOperation.STATE_DONE)
				count++;
		}
		
		// If only ReadAuthors and DeleteAuthors exist, count is 2 and the result holds those two
		// definitions, so length ranges from 0 to 3.
		OperationDef[] opdefs = new OperationDef[count];
		count = 0;
		for (i=0;i<ops.length;i++) {
			if (ops[i].getState() == JIOperation.STATE_DONE)
				opdefs[count++] = OperationDef.getOperationDef(ops[i]);
		}
		
		return opdefs;
	}
	
	public static void deleteOps(JISessionConnector conn, OperationDef[] opdefs) throws Exception {
		
		// An empty array returns without contacting the server; a null array would throw here.
		if (opdefs.length == 0) return;
		
		// All deletions go in one deferred-commit request, and any failure raises one exception
		// for the whole batch.
		JIRequest request = new JIRequest(JIJob.TYPE_SYNC_DEFERREDCOMMIT);
		for (int i=0;i<opdefs.length;i++) {
			JIOperation op = conn.newOperation("Config.DeleteOperation", "IntegrationSystem");
			NumberTextChoice ntc = new NumberTextChoice();
			// Only the definition's numeric ID is sent; the text part of the choice stays unset.
			ntc.setNumber(opdefs[i].getID());
			op.setResource(ntc);
			request.addOperation(op);
		}
		
	    JIResponse response = conn.processJob(request);
	    
	    if (!response.isOpCollComplete()) {
	    	throw new Exception("Failed to delete Operation definitions.");
	    }
	}
	
	public static long[] createOpDefs(
	    JISessionConnector conn, long ssid,
		String baseName, String schema) throws Exception {
		
		// The three create operations share one deferred-commit request, each carrying the ssid as
		// its NumberValue resource before the definition is set.
		JIRequest request = new JIRequest(JIJob.TYPE_SYNC_DEFERREDCOMMIT);
		JIOperation op = conn.newOperation("Config.CreateOperation", "IntegrationSystem");
		NumberValue nv = new NumberValue();
		nv.setNumber(ssid);
		op.setResource(nv);
		OperationDef opdef = new OperationDef();
		opdef.setName("Read" + baseName);
		// The Read definition takes a "Read" resource with direction 1, validated by the fixed
		// grammar below, and returns a "Data" resource with direction 2 that uses the caller's
		// schema.
		OpResourceDef inboundRes = new OpResourceDef();
		inboundRes.setName("Read");
		inboundRes.setType(1);
		inboundRes.setDirection(1);
		// RELAX NG grammar whose root is a Read element with an optional Where child holding free
		// text.
		String readSchema = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<grammar  xmlns=\"http://relaxng.org/ns/structure/1.0\">" +
			"  <start>" +
			"    <ref name=\"Read\"/>" +
			"  </start>" +
			"  <define name=\"Read\">" +
			"    <element name=\"Read\">" +
			"      <optional>" +
			"        <ref name=\"Where\"/>" +
			"      </optional>" +
			"    </element>" +
			"  </define>" +
			"  <define name=\"Where\">" +
			"    <element name=\"Where\">" +
			"      <text/>" +
			"    </element>" +
			"  </define>" +
			"</grammar>";
		inboundRes.setSchema(readSchema);
		opdef.addOpResource(inboundRes);
		OpResourceDef outboundRes = new OpResourceDef();
		outboundRes.setName("Data");
		outboundRes.setType(1);
		outboundRes.setDirection(2);
		outboundRes.setSchema(schema);
		opdef.addOpResource(outboundRes);
		op.setResource(opdef);
		request.addOperation(op);

		op = conn.newOperation("Config.CreateOperation", "IntegrationSystem");
		nv = new NumberValue();
		nv.setNumber(ssid);
		op.setResource(nv);
		// The Write definition uses the caller's schema for both its direction 1 "DataIn" and
		// direction 2 "DataOut" resources.
		opdef = new OperationDef();
		opdef.setName("Write" + baseName);
		inboundRes = new OpResourceDef();
		inboundRes.setName("DataIn");
		inboundRes.setType(1);
		inboundRes.setDirection(1);
		inboundRes.setSchema(schema);
		opdef.addOpResource(inboundRes);
		outboundRes = new OpResourceDef();
		outboundRes.setName("DataOut");
		outboundRes.setType(1);
		outboundRes.setDirection(2);
		outboundRes.setSchema(schema);
		opdef.addOpResource(outboundRes);
		op.setResource(opdef);
		request.addOperation(op);

		op = conn.newOperation("Config.CreateOperation", "IntegrationSystem");
		nv = new NumberValue();
		nv.setNumber(ssid);
		op.setResource(nv);
		// The Delete definition has only a direction 1 resource and no direction 2 resource.
		opdef = new OperationDef();
		opdef.setName("Delete" + baseName);
		inboundRes = new OpResourceDef();
		inboundRes.setName("Delete");
		inboundRes.setType(1);
		inboundRes.setDirection(1);
		// Same grammar shape as the read grammar, but with a Delete root element.
		String deleteSchema = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<grammar  xmlns=\"http://relaxng.org/ns/structure/1.0\">" +
			"  <start>" +
			"    <ref name=\"Delete\"/>" +
			"  </start>" +
			"  <define name=\"Delete\">" +
			"    <element name=\"Delete\">" +
			"      <optional>" +
			"        <ref name=\"Where\"/>" +
			"      </optional>" +
			"    </element>" +
			"  </define>" +
			"  <define name=\"Where\">" +
			"    <element name=\"Where\">" +
			"      <text/>" +
			"    </element>" +
			"  </define>" +
			"</grammar>";
		inboundRes.setSchema(deleteSchema);
		opdef.addOpResource(inboundRes);
		op.setResource(opdef);
		request.addOperation(op);

		JIResponse response = conn.processJob(request);
		if (!response.isOpCollComplete()) {
			throw new Exception("Failed to create Operation definitions.");
		}
		
		// Each created operation reports its new id in an "OperationID" resource; ids are
		// collected in response order, one per operation.
		JIOperation[] ops = response.getOperations();
		long[] opids = new long[ops.length];
		for (int i = 0; i < ops.length; i ++) {
			opids[i] =
				NumberValue.unmarshal(
					ops[i].getResource("OperationID").getResourceStream())
					.getNumber();
		}

		return opids;
	}
	
	public static void createOpImpls(JISessionConnector conn, 
		long[] opids, ProviderHostDef[] hosts,
		String dsConfig, String mapping) throws Exception {
		
		JIRequest request = new JIRequest(JIJob.TYPE_SYNC_DEFERREDCOMMIT);

        // A single datasource definition named "Data", using the JDBC datasource class and the
        // caller's config, is added to every implementation built below.
        DatasourceDef dsdef = new DatasourceDef();
        dsdef.setName("Data");
        dsdef.setClassName("com.renvinia.resource.datasource.JDBCDataSource");
        dsdef.setConfigData(dsConfig);

        for (int i=0; i < hosts.length;i++) {
        	long hostid = hosts[i].getID();
			long proxyid = 0;
			ProviderProxyDef[] proxyDefs = hosts[i].getProviderProxies();
			// The last proxy named "DynamicLocal" wins; proxyid stays 0 when none matches.
			for (int k = 0; k < proxyDefs.length; k++) {
				if (proxyDefs[k].getName().equals("DynamicLocal")) {
					proxyid = proxyDefs[k].getID();
				}
			}
			// A host without that proxy aborts the method before any request is sent, so no
			// implementations are created for any host.
			if (proxyid == 0) {
				throw new Exception(
					"Cannot find DynamicLocal proxy for provider host " +
					hosts[i].getName());
			}

			// One implementation is built per operation id per host, so 2 hosts and 3 ids give 6
			// create operations in one request.
			for (int k = 0; k < opids.length; k++) {
				
				JIOperation op = conn.newOperation("Config.CreateOpImpl", "IntegrationSystem");
				OpImplDef opimpldef = new OpImplDef();
				opimpldef.setOpid(opids[k]);
				opimpldef.setHostid(hostid);
				opimpldef.setClassName("com.renvinia.jis.providers.sqlmapper.SQLMapper");
				opimpldef.validateRes(false);
				// The mapping text is turned into bytes with the platform default charset.
				opimpldef.setConfig(mapping.getBytes());
				DatasourceDefs dsdefs = new DatasourceDefs();
				dsdefs.getDatasourceDef().add(dsdef);
				opimpldef.setDatasourceDefs(dsdefs);
				AuthDefs authDefs = new AuthDefs();
				opimpldef.setAuthDefs(authDefs);
	
				opimpldef.setProxyid(proxyid);
				opimpldef.setMode(1);
				opimpldef.requiresSigning(false);
				opimpldef.setFailfast(true);
				op.setResource(opimpldef);
				request.addOperation(op);
			}
        }
        
        // The whole batch is committed together, and an incomplete result raises an exception.
        JIResponse response = conn.processJob(request);
        if (!response.isOpCollComplete()) {
        	throw new Exception("Failed to create Operation implementations.");
        }
	}
	
	public static OperationDef[] getOperations(JISessionConnector conn, long ssid)
		throws Exception {
		
		// Unlike checkExistingOps, this fetches every operation definition registered under the
		// ssid in one call.
		JIOperation op = 
			conn.newOperation("Config.GetOperations", "IntegrationSystem");
		NumberValue nv = new NumberValue();
		nv.setNumber(ssid);
		op.setResource(nv);
		
		JIResponse response = conn.processJob(op);
		
		if (!response.isOpCollComplete()) {
			throw new Exception("Failed to delete Operation definitions.");
		}

		return 
			OperationDefs.getOperationDefs(
				response.getOperation(0)).getOperations();
	}
	
	public static OpImplDef[] getOpImpls(JISessionConnector conn, 
		ProviderHostDef[] hostDefs, OperationDef opDef) throws Exception {
		
		Vector opImplList = new Vector();
		
		for (int i = 0; i < hostDefs.length; i ++) {
			
			JIOperation op = 
				conn.newOperation("Config.GetOpImpl", "IntegrationSystem");
	
			// The request XML is built by concatenation, so host and operation names are inserted
			// as raw text.
			String res =
				"<OpImpl><HostName>"
					+ hostDefs[i].getName()
					+ "</HostName>"
					+ "<OpName>"
					+ opDef.getName()
					+ "</OpName>"
					+ "</OpImpl>";
	
			// Each host is queried in its own job rather than batched.
			op.setResource("OpImplReq", new ByteArrayInputStream(res.getBytes()));
			JIResponse response = conn.processJob(op);
			// Hosts whose lookup does not complete are skipped, so the result can be shorter than
			// hostDefs and its indices need not match host positions.
			if (response.isOpCollComplete()) {
				OpImplDef opimplDef = OpImplDef.getOpImplDef(response.getOperation(0));
				opImplList.add(opimplDef);
			}
		}
        
		// The raw Vector is copied into a typed array with a cast per element.
		OpImplDef[] opimpls = new OpImplDef[opImplList.size()];
		for (int i = 0; i < opimpls.length; i++) {
			opimpls[i] = (OpImplDef)opImplList.get(i);
		}
		return opimpls;
	}
	
}
