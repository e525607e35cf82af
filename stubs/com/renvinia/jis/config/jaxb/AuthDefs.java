/* Stand-in for the integration server client's AuthDefs (not available): the authentication settings of an
   operation implementation; the caller sets none. */
package com.renvinia.jis.config.jaxb;

public class AuthDefs implements java.io.Serializable {
}
