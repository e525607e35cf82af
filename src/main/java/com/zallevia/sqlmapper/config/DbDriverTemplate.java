/*
 * Describes one kind of database connection as a template. A template has a name, a driver class
 * name and URL that may contain ${key} placeholders, a list of URLs forming the driver's
 * classpath, and prompts that give each key a text and a default value. Templates are read from
 * and written back to a Driver element. getDriverInstance turns one into a DbDriver either by
 * expanding the placeholders with supplied properties or by taking the prompts' default user and
 * password. Each DbDriver it builds gets a fresh EZClassLoader over the template's classpath, so
 * the driver class can be found on those URLs as well as through the program's own loader.
 */
package com.zallevia.sqlmapper.config;

import com.zallevia.debug.Debug;
import com.renvinia.xml.DocElement;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

//represents a specific database 
public class DbDriverTemplate 
{
	String name;
	String url;
	/**
	 * Set only when the template was read from XML. toXML reuses it, or creates a new element when
	 * it is null.
	 */
	DocElement drvElt;
	public ArrayList classpath = new ArrayList();
	public Prompt [] prompts;
	private String className;

	private DbDriverTemplate()
	{
	}
	
	// used only by default driver
	public DbDriverTemplate(String name, String className, String url)
	{
		this.name = name;
		this.className = className;
		this.url = url;
		this.prompts = new Prompt[0];
	}
	
	DbDriverTemplate(DocElement drvElt) throws Exception
	{
		this.drvElt = drvElt;
		name = drvElt.getChildTextFailFast("Name");
		Debug.trace("createing template name="+name);
		url = drvElt.getChildTextFailFast("Url");

		className = drvElt.getChildTextFailFast("ClassName");
		// Each Path text must be a full URL. A malformed one throws MalformedURLException and
		// aborts building the whole template.
		DocElement [] cp = drvElt.getChildren("Path");
		for(int i=0; i<cp.length; i++)
			classpath.add(new URL(cp[i].getText()));

		DocElement [] pr = drvElt.getChildren("Prompt");
		prompts = new Prompt[pr.length];
		for(int i=0; i<pr.length; i++) {
			prompts[i] = new Prompt(pr[i]);
			Debug.trace("created prompt "+prompts[i].getKey());
		}
	}

	public String getClassName() { return className; }
	public String getName() { return name; }
	
	public String getExpandedClassName(Properties props)
	{
		return expand(className,props);
	}

	DocElement toXML(DocElement parent)
	{
		// An element read from XML is reused with its old children removed, so repeated writes
		// replace them rather than duplicate them.
		if(drvElt==null) {
			drvElt = parent.addChild("Driver");

		} else {
			drvElt.removeChild("Name");
			drvElt.removeChild("Url");			
			drvElt.removeChild("ClassName");
			drvElt.removeChildren("Path");
			drvElt.removeChildren("Prompt");
		}
		
		drvElt.addChildWithText("Name", name);
		drvElt.addChildWithText("Url", url);
		drvElt.addChildWithText("ClassName", className);

		for(int i=0; i<classpath.size(); i++) {
			drvElt.addChildWithText("Path",classpath.get(i).toString());
		}

		for(int i=0; i<prompts.length; i++) {
			prompts[i].toXML(drvElt);
		}
		
		return drvElt;
	}
	
	void toXML()
	{
		
	}

	public String toString()
	{
		return name;
	}
	
	public DbDriver getDriverInstance(Properties props)
	{
		DbDriver dr = new DbDriver();
		dr.setClassName(expand(className, props));
		dr.setUrl(expand(url, props));
		// User and password are not template fields. They come only from the props entries named
		// user and password.
		dr.setUserName(expand("${user}",props));
		dr.setPassword(expand("${password}",props));
		dr.setLoader(getClassLoader());
		return dr;
	}

	public DbDriver getDriverInstance()
	{
		DbDriver dr = new DbDriver();
		dr.setClassName(className);
		dr.setUrl(url);
		
		String userName = "";
		String password = "";
		// Only prompts keyed exactly user or password supply values here. Any other prompt is
		// ignored, and neither value is expanded.
		for(int i=0; i<prompts.length; i++) {
			if(prompts[i].key.equals("user"))
				userName = prompts[i].getValue();
			if(prompts[i].key.equals("password"))
				password = prompts[i].getValue();
		}
		dr.setUserName(userName);
		dr.setPassword(password);
		dr.setLoader(getClassLoader());
		return dr;
	}
	
	protected static String expand(String text, Properties values)
	{
		// replace every ${<variable name>} in the text with its value from props
		Enumeration en = values.keys();
		while(en.hasMoreElements()) {
			String k = (String) en.nextElement();
			String v = values.getProperty(k);
			
			String sk = "${"+k+"}";
			// The next search starts just past the inserted value, so text inside the value is not
			// rescanned. Example: "x${a}y${a}" with a=1 becomes "x1y${a}", then "x1y1", and then
			// indexOf returns -1 and the loop ends.
			for(int idx = text.indexOf(sk); idx>=0; idx = text.indexOf(sk,idx+String.valueOf(v).length())) {
				text = text.substring(0,idx) +v +text.substring(idx+sk.length());				
			}
		}
		return text;
	}

	/**
	 * Returns the first entry in all whose raw class name equals className, or null if there is
	 * none. className must not be null.
	 */
	protected static DbDriverTemplate getTemplateByDriverClass(String className, DbDriverTemplate [] all)
	{
		for(int i=0; i<all.length; i++) {
			if(className.equals(all[i].className))
				return all[i];
		}
		return null;
	}

	/**
	 * Holds a placeholder key with its prompt text and default value. The XML constructor requires
	 * all three child elements.
	 */
	public static class Prompt
	{
		String key;
		String prompt;
		String value;

		public Prompt(DocElement elt) throws Exception
		{
			key = elt.getChildTextFailFast("Key");
			prompt = elt.getChildTextFailFast("Prompt");
			value = elt.getChildTextFailFast("Value");
		}

		public Prompt(String key, String prompt, String val)
		{
			this.key = key;
			this.prompt = prompt;
			this.value = val;
		}

		private DocElement toXML(DocElement parent)
		{
			DocElement p = parent.addChild("Prompt");
			p.addChildWithText("Key", key);
			p.addChildWithText("Prompt", prompt);
			p.addChildWithText("Value", value);
			return p;
		}

		public String getKey() { return key; }
		public String getPrompt() { return prompt; }
		public String getValue() { return value; }
	}

	/**
	 * A new loader is built on every call from the current classpath list. URLs added later appear
	 * in loaders made afterwards but not in ones already handed out.
	 */
	public URLClassLoader getClassLoader()
	{
		return new EZClassLoader(classpath);
	}


	public static class EZClassLoader extends URLClassLoader
	{
		URL [] classpath;
		public EZClassLoader(URL [] cp)
		{
			super(cp, EZClassLoader.class.getClassLoader()); // the program's loader: under exec:java the system one lacks its jars
			classpath = cp;
		}
		/**
		 * Copies the list into an array. Every element must be a URL, or the array store fails.
		 */
		public EZClassLoader(ArrayList cp)
		{
			this((URL[])cp.toArray(new URL[cp.size()]));
		}
		
		public String toString()
		{
			StringBuffer sb = new StringBuffer("EZClassLoader(");
			for(int i=0; i<classpath.length; i++) {
				if(i>0)
					sb.append(',');
				sb.append(classpath[i]);
			}
			sb.append(")");
			return sb.toString();
		}
	}
}
