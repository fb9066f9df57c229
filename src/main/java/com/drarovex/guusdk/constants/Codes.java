/*
 * Groups int constants in an interface, so implementing classes see them without qualification.
 * Each name spells out its own value, so a value's meaning comes only from where it is used.
 * CODE_6A and CODE_6B both equal 6, so one switch cannot have both as case labels, and a value of
 * 6 cannot tell them apart.
 */
package com.drarovex.guusdk.constants;

public interface Codes {
	
	public static final int CODE_4097 = 4097;

	public static final int CODE_4098 = 4098;

	public static final int CODE_0 = 0;

	public static final int CODE_1 = 1;

	public static final int CODE_2 = 2;

	public static final int CODE_3 = 3;

	public static final int CODE_4 = 4;

	public static final int CODE_5 = 5;

	public static final int CODE_6A = 6;

	public static final int CODE_6B = 6;

	public static final int CODE_7 = 7;

	public static final int CODE_24 = 24;

	public static final int CODE_25 = 25;

	public static final int CODE_40 = 40;

	public static final int CODE_41 = 41;

	public static final int CODE_48 = 48;

	public static final int CODE_56 = 56;

	public static final int CODE_57 = 57;

	public static final int CODE_64 = 64;

	public static final int CODE_88 = 88;

	public static final int CODE_89 = 89;

	public static final int CODE_96 = 96;

	public static final int CODE_97 = 97;

	public static final int CODE_98 = 98;

	public static final int CODE_99 = 99;

}
