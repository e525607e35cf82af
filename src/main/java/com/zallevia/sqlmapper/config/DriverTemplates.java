/*
 * Keeps the process-wide list of driver templates, loaded from the user's database.cfg file when
 * it exists and from a bundled resource otherwise, and can write them back to the user's file.
 * getInstance creates the single shared instance on its first call, and that instance loads its
 * templates at once; the public stream constructor builds a separate instance instead. If parsing
 * or any template fails, the list is replaced by one hand-made Default template. That template's
 * class and URL are the placeholders ${class} and ${url}, with prompts for url, class, user and
 * password. Lookups scan the list in order and return the first match or null.
 */
package com.zallevia.sqlmapper.config;

import com.zallevia.debug.Debug;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class DriverTemplates
{
	/**
	 * Resolves to .sqlmapper/database.cfg under the user's home directory, and is fixed when the
	 * class loads.
	 */
	public static File USER_DRIVER_FILE;
	static {
		File userHome = new File(System.getProperty("user.home"));
		File sqlMapperDir = new File(userHome, ".sqlmapper");
		USER_DRIVER_FILE = new File(sqlMapperDir,"database.cfg");
	}

	private ArrayList templates = new ArrayList();
	private XMLDocument xmlDoc;

	private static DriverTemplates instance;
	public static DriverTemplates getInstance()
	{
		if(instance==null)
			instance = new DriverTemplates();

		return instance;
	}

	private DriverTemplates()
	{
		loadTemplates();
	}

	public DriverTemplates(InputStream xmlStream)
	{
		loadTemplates(xmlStream);
	}

	public void writeTemplates() throws Exception
	{
		// Each template rewrites its own Driver element inside xmlDoc in place, then the whole
		// document is written, so parts of the file outside the templates survive. When loading
		// fell back to the hand-made template there is no document, and a new one is started.
		if(xmlDoc==null)
			xmlDoc = new XMLDocument("SqlMapperConfig");
		DocElement r = xmlDoc.getRoot();
		for(int i=0; i<templates.size(); i++) {
			((DbDriverTemplate)templates.get(i)).toXML(r);
		}
		// The .sqlmapper directory is created on first save. The file itself is then overwritten,
		// and the stream is closed even when writing fails.
		if(!USER_DRIVER_FILE.getParentFile().exists()) {
			USER_DRIVER_FILE.getParentFile().mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(USER_DRIVER_FILE);
		try {
			xmlDoc.writeToStream(fos, true);
		} finally {
			fos.close();
		}
	}

	// load the user's settings if present, otherwise the bundled defaults
	public void loadTemplates()
	{
		InputStream is = null;

		try {
			// A user file, when present, is read instead of the bundled defaults, so once
			// writeTemplates has run the resource is no longer read.
			if(USER_DRIVER_FILE.exists()) {
				is = new FileInputStream(USER_DRIVER_FILE);
				Debug.trace("loading db config from file \""+USER_DRIVER_FILE+"\"");
			} else {
				
				is = DriverTemplates.class.
				getClassLoader().
				getResourceAsStream("com/zallevia/sqlmapper/SqlMapperConfig.xml");
				Debug.trace("loading db config from resource \""+
				"com/zallevia/sqlmapper/SqlMapperConfig.xml"+"\"");
				
			}
			loadTemplates(is);
			is.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void loadTemplates(InputStream is)
	{
		try {
			xmlDoc = new XMLDocument(is);
	
			DocElement [] drivers = xmlDoc.getRoot().getChildren("Driver");
			for(int i=0; i<drivers.length; i++) {
				DbDriverTemplate t = new DbDriverTemplate(drivers[i]);
				templates.add(t);
			}
		} catch(Exception e) {
			e.printStackTrace();
			// oops, no driver templates
			// hand crack one
			templates.clear();
			DbDriverTemplate defaultTemplate =
			new DbDriverTemplate("Default", "${class}", "${url}");
			DbDriverTemplate.Prompt urlp = new DbDriverTemplate.Prompt("url","URL","jdbc:");
			DbDriverTemplate.Prompt classp = new DbDriverTemplate.Prompt("class","Class Name","");
			DbDriverTemplate.Prompt userp = new DbDriverTemplate.Prompt("user","User","");
			DbDriverTemplate.Prompt passp = new DbDriverTemplate.Prompt("password","Password","");
			defaultTemplate.prompts = new DbDriverTemplate.Prompt[] {
				urlp, classp, userp, passp
			};
			
			// and just one default driver
			templates.add(defaultTemplate);
		}
	}

	/**
	 * Matches the template's raw class name exactly, so a placeholder class such as ${class}
	 * matches only that literal text. Null input returns null.
	 */
	public DbDriverTemplate getDriverForClass(String className)
	{
		if(className==null)
			return null;

		for(int i=0; i<templates.size(); i++) {
			DbDriverTemplate t = (DbDriverTemplate) templates.get(i);
			if(className.equals(t.getClassName()))
				return t;
		}

		return null;
	}

	public DbDriverTemplate getTemplateForClass(String className)
	{
		if(className==null)
			return null;

		for(int i=0; i<templates.size(); i++) {
			DbDriverTemplate t = (DbDriverTemplate) templates.get(i);
			
			if(className.equals(t.getClassName()))
				return t;
			
		}

		return null;
	}

	public DbDriverTemplate getTemplateForName(String name)
	{
		if(name==null)
			return null;

		for(int i=0; i<templates.size(); i++) {
			DbDriverTemplate t = (DbDriverTemplate) templates.get(i);
			if(name.equals(t.getName()))
				return t;
		}

		return null;
	}

	public Iterator getTemplates()
	{
		return templates. iterator();
	}

}
