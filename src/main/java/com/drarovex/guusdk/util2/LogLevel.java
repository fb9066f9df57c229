/*
 * Log severities whose text prefixes the name, for example "sdk-INFO".
 */
package com.drarovex.guusdk.util2;

public enum LogLevel {
	INFO, WARNING, ERROR;
	@Override
	public String toString() {
		return "sdk-"+super.toString();
	}

}
