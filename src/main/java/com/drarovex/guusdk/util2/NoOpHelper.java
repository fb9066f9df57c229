/*
 * Declares two private static methods whose bodies do nothing.
 */
package com.drarovex.guusdk.util2;

public final class NoOpHelper {
	private final static void noOpFirst() {
		
	}
	private final static void noOpSecond() {
		
	}
	
}
