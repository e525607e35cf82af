/*
 * Holds a record's key columns and its key generator spec. The copy constructor clones the
 * generator spec and the array but shares the ColumnSpec objects. isKeyField matches names
 * case-sensitively.
 */
package com.zallevia.sqlmapper;

public class KeySpec implements Cloneable {
	
	public ColumnSpec[] getKeyFields() {
		return keyFields;
	}

	public void setKeygenSpec(KeyGenSpec keygenSpec) {
		this.keygenSpec = keygenSpec;
	}


	public void setKeyFields(ColumnSpec[] keyFields) {
		this.keyFields = keyFields;
	}

	public KeyGenSpec getKeygenSpec() {
		return keygenSpec;
	}

	public KeySpec() {

	}

	public KeySpec(KeySpec keySpec) {
		super();
		if (keySpec.getKeygenSpec() != null) {
			setKeygenSpec((KeyGenSpec) keySpec.getKeygenSpec().clone());
		}
		// A shallow array clone, so both specs point at the same ColumnSpec objects.
		keyFields = keySpec.keyFields == null ? null : keySpec.keyFields.clone();
	}

	public String toString() {
		String s = "keyFields=[";

		if (keyFields != null) {
			for (int i = 0; i < keyFields.length; i++) {
				s += keyFields[i].field;
				if (i < keyFields.length - 1) {
					s += ", ";
				}
			}
		}
		s += "]";

		// No separator is added, so keys id and seq print as keyFields=[id, seq]keygenSpec=...
		s += "keygenSpec=" + keygenSpec;

		return s;
	}
	
	public boolean isKeyField(String name) {
		if(keyFields != null) {
			for(int i = 0;i < keyFields.length; i++) {
				// Uses an exact, case-sensitive match; a null name never matches.
				if(keyFields[i].field.equals(name)) {
					return true;
				}
			}
		}
		
		return false;
	}

	public Object clone() {
		return new KeySpec(this);
	}

	private ColumnSpec[] keyFields = null;

	private KeyGenSpec keygenSpec = null;
	
}
