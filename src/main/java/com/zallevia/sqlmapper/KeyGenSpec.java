package com.zallevia.sqlmapper;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Captures key generation specification of a mapped record that requires a key
 * to be generated at runtime.
 * 
 * <p>
 * Provides the implementation class that will be used create an instance of a
 * key generator.
 * 
 * 
 */
public class KeyGenSpec implements Cloneable {
   /**
    * The properties start empty and non-null, so getProperties() can be used right away.
    */
   public KeyGenSpec() {

   }

   /**
    * Copy Constructor
    * 
    * @param spec
    */
   public KeyGenSpec(KeyGenSpec spec) {
      setImplClass(spec.getImplClass());
      // Cloning the Properties lets the copy be edited without changing the source.
      setProperties((Properties) spec.getProperties().clone());
   }

   public KeyGenSpec(String name) {
      setImplClass(name);
   }

   public void setImplClass(String name) {
      implClass = name;
   }

   public void setProperties(Properties properties) {
      this.properties = properties;
   }

   public String getImplClass() {
      return implClass;
   }

   public Properties getProperties() {
      return properties;
   }

   public String toString() {
      String s = "implClass=" + implClass + ", properties=[";

      // Keys come out in hash table order, not insertion order.
      Enumeration enumeration = properties.keys();
      while (enumeration.hasMoreElements()) {
         String key = (String) enumeration.nextElement();

         s = s + key + "=" + properties.get(key);
         if (enumeration.hasMoreElements()) {
            s = s + ", ";
         }
      }
      s = s + "]";

      return s;
   }


	public Object clone() {
		return new KeyGenSpec(this);
	}

   private String implClass;
   private Properties properties = new Properties();

}
