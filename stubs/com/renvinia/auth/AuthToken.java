/* Stand-in for the integration server client's AuthToken (not available): it only carries the user's credentials. */
package com.renvinia.auth;

public class AuthToken implements java.io.Serializable {
	private final String username, password;
	private final boolean flag;

	public AuthToken(String username, String password, boolean flag) {
		this.username = username;
		this.password = password;
		this.flag = flag;
	}
}
