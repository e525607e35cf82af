/*
 * Stores a few user preferences as a Properties object, addressed by int constants that map to
 * fixed key strings. The single instance reads settings.prop under ~/.sqlmapper if present, else a
 * default.prop resource beside this class. It expands ${name} references in each value from the
 * system properties. save writes the current entries back to that same file.
 */
package com.zallevia.sqlmapper.config;

import com.zallevia.debug.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class PersistentUserPrefs extends Properties {

	public final  static int CONNECTIONS_LAST_CLASSPATH_DIR = 100;

	public final  static int LAST_FILE_OPEN                 = 110;
	
	public final  static int LAST_FILE_SAVE                 = 120;
	
	/**
	 * An unknown number fails the debug assertion and, if execution continues, yields the empty
	 * key.
	 */
	protected String getPropertyName(int propNo)
	{
		String value = "";
		switch(propNo) {
		case CONNECTIONS_LAST_CLASSPATH_DIR:
			value = "connections.classpath.last.dir";
			break;
		case LAST_FILE_OPEN:
			value = "last.file.open";
			break;
		case LAST_FILE_SAVE:
			value = "last.file.save";
			break;
		default:
			Debug.assert_(false);
		}
		return value;
	}

	public String getProperty(int propNo)
	{
		return super.getProperty(getPropertyName(propNo));
	}
	
	public String getProperty(String propName)
	{
		// Each String-keyed overload calls Debug.assert_(false) before delegating. The int
		// overloads reach the superclass without it.
		Debug.assert_(false);
		return super.getProperty(propName);
	}

	public String getProperty(String propName, String defaultValue)
	{
		Debug.assert_(false);
		return super.getProperty(propName, defaultValue);
	}


	public void setProperty(int propNo, String value)
	{
		String key = getPropertyName(propNo);
		super.setProperty(key,value);
	}


	public Object setProperty(String propName, String value)
	{
		Debug.assert_(false);
		return super.setProperty(propName, value );
	}


	private static PersistentUserPrefs _instance = null;
	public static PersistentUserPrefs getInstance()
	{
		if(_instance==null)
			_instance = new PersistentUserPrefs();
		return _instance;
	}

	private File fileUserSettings;
	private PersistentUserPrefs()
	{
		File userHome = new File(System.getProperty("user.home"));
		File sqlMapperDir = new File(userHome, ".sqlmapper");
		fileUserSettings = new File(sqlMapperDir,"settings.prop");

		// Values are read into a separate table first, so the expanded copies can be stored with
		// super.setProperty, which skips the asserting String overload.
		Properties tmp = new Properties();
		
		if(fileUserSettings.exists()) {
			try {
				FileInputStream fis = new FileInputStream(fileUserSettings);
				try {
					tmp.load(fis);
				} finally {
					fis.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else { // load defaults
			try {
				InputStream r = getClass().getResourceAsStream("default.prop");
				Debug.trace("loading default.prop from resource "+getClass().getResource("default.prop"));
				if(r!=null) {
					try {
						tmp.load(r);
					} finally {
						r.close();
					}
				}
			} catch(IOException ioe) {
				ioe.printStackTrace();
			}		
		}
		
		Properties sysp = System.getProperties();
		// expand ${var} references in each value using the system properties
		Enumeration en = tmp.keys();
		while(en.hasMoreElements()) {
			String k = (String) en.nextElement();
			String v = tmp.getProperty(k);
			
			// Example: a value "${user.home}/sql" becomes the home directory path followed by
			// /sql. Unknown names stay as written.
			v = DbDriverTemplate.expand(v, sysp);

			super.setProperty(k,v);			
		}

	}

	public void save() throws IOException
	{
		// Missing parent directories and the file are created before writing. store replaces the
		// whole file, so comments written in it by hand are not kept.
		if(!fileUserSettings.exists()) {
			fileUserSettings.getParentFile().mkdirs();
			fileUserSettings.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(fileUserSettings);
		try {
			store(fos, "comments will be lost");
			fos.flush();
		} finally {
			fos.close();
		}
		fos = null;
	}	
}
