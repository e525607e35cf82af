package com.renvinia.schema.datatype;

import com.renvinia.util.NotFoundException;

import java.util.Hashtable;

/** Datatype of a value or attribute, named like its class (e.g. "Text"), with named properties. */
public abstract class Datatype {
	private String[] keys;
	private Hashtable props = new Hashtable();

	protected Datatype(String[] keys) { this.keys = keys; }

	public String getType() { return getClass().getSimpleName(); }

	public String[] getKeys() { return keys; }

	/** null when the property is unset */
	public String getProperty(String key) throws NotFoundException {
		check(key);
		return (String) props.get(key);
	}

	public void setProperty(String key, String value) throws NotFoundException {
		check(key);
		props.put(key, value);
	}

	private void check(String key) throws NotFoundException {
		for (int i = 0; i < keys.length; i++)
			if (keys[i].equals(key))
				return;
		throw new NotFoundException("No property " + key + " in datatype " + getType());
	}
}
