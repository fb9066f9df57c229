package com.pribetra.plugin.net;

import java.nio.charset.StandardCharsets;

public class Codec {

	/**
	 * "ToHex16" gives the text's UTF-8 bytes in hex; the key is not used by that mode.
	 */
	public static String encode(String text, String key, String mode) {
		// A null mode is rejected too.
		if (!"ToHex16".equals(mode)) {
			throw new IllegalArgumentException("unknown mode " + mode);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			// b & 0xff keeps each value in 0 to 255, so every byte gives exactly two digits; "é"
			// gives "c3a9".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
