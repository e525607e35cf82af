/*
 * Holds one JDBC driver's class name, URL and credentials, and opens connections with them. Values
 * come from setters, from a template's getDriverInstance, or from loadFromXml reading a DOM
 * element; toXml writes only the class name and URL back. connect asks getLoader for a class
 * loader, which is cached in the loader field after the first success. It then builds the driver
 * class through that loader and passes user and password as connection properties.
 */
package com.zallevia.sqlmapper.config;

import com.zallevia.debug.Debug;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.ElementHierarchyException;

import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// represents a connection to a db created from a driver template
public class DbDriver {
	private String className;
	private String url;
	private ClassLoader loader; // cached once the driver class has been found

	/**
	 * These start empty rather than null, so a driver built only through setters still sends empty
	 * user and password entries from connect.
	 */
	private String userName = "";
	private String password = "";

	public String getUsername() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}
	public void setPassword(String pwd) {
		this.password = pwd;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getClassName() {
		return className;
	}
	public void setClassName(String cls)
	{
		className = cls;
	}

	// load driver from sqm DOM 'Driver' element
	// what should it do if document is invalid?
	public void loadFromXml(DocElement docEl) throws ElementHierarchyException
	{
		// ClassName and Url must be present. User and Password fall back to null, which makes
		// connect leave those properties out.
		className = docEl. getChildTextFailFast("ClassName");
		url = docEl.getChildTextFailFast("Url");
		userName = docEl.getChildText("User",null);
		password = docEl.getChildText("Password",null);
	}

	// export to sqm DOM 'Driver' element
	public void toXml(Element parent)
	{	
		Document doc = parent. getOwnerDocument();
		Element d = (Element) parent.appendChild(doc.createElement("gui:Driver"));
		d. setAttribute("xmlns:gui", "http://www.zallevia.com/datamapper");
		d.appendChild(doc.createElement("ClassName")).
			appendChild(doc. createTextNode(className));
		d.appendChild(doc.createElement("Url")).
			appendChild(doc. createTextNode(url));
	}
	
	public ClassLoader getLoader() throws Exception
	{
		Debug.trace("looking for class "+className+" in templates");
		
		// The context class loader, or the system loader when none is set, is tried first. A
		// loadClass failure there is swallowed so the template lookup below can still run.
		if(loader==null) {
		    try {

				ClassLoader cl = Thread.currentThread().getContextClassLoader();
				if (cl == null)
				cl = ClassLoader.getSystemClassLoader();

				cl.loadClass(className);
		    	loader = cl;
		    } catch(Exception e) {
		    }
		}
		if(loader==null) {
			// The template is matched on its raw class name, so a template whose class name holds
			// a ${...} placeholder only matches a driver carrying that same unexpanded text.
			DriverTemplates ts = DriverTemplates.getInstance();
			DbDriverTemplate t = ts. getDriverForClass(className);
			if(t != null)
				loader = t. getClassLoader();
		}
		if(loader == null)
			throw new ClassNotFoundException("missing driver template for class "+className);

		return loader;
	}

	public void setLoader(ClassLoader loader) {
		this.loader = loader;
	}


	public Connection connect() throws Exception {
		Class c = getLoader().
		loadClass(className);

		// The driver class needs a public no-argument constructor. It is built directly and asked
		// for a connection, not looked up through DriverManager.
		Driver d = (Driver) c.newInstance();
		Properties info = new Properties();
		if(userName!=null)
			info.put("user", userName);
		if(password!=null)
			info.put("password", password);

		return d. connect(url,info);
	}

	public String toString()
	{
		return url;
	}
}
