/*
 * Stores a single token string that can be set but not read through this class.
 */
package com.pribetra.plugin.data;

public class TokenHolder {
	
	private String token;

	public void setToken(String token) {
		this.token = token;
	}

}
