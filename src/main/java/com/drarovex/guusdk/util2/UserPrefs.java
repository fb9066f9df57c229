/*
 * Wraps one SharedPreferences file through static fields. Each constructor call replaces prefs, so
 * every static read and write acts on the file opened last. A constructor must run before any
 * static call, otherwise prefs is null and the call throws. Writes commit synchronously. Missing
 * keys read as "" from getString, "-1" from getStringOrMinusOne, and 0 from getInt.
 */
package com.drarovex.guusdk.util2;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPrefs {
	private static android.content.SharedPreferences.Editor editor = null;
	private static SharedPreferences prefs;

	public UserPrefs(Context ctx) {
		prefs = ctx.getSharedPreferences("loginUserSP",
				Context.MODE_PRIVATE);
	}

	private UserPrefs(Context ctx, String spId) {
		prefs = ctx.getSharedPreferences(spId, Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value) {
		// Each write opens a new editor and commits only its own key. The static editor field just
		// keeps the last one.
		editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private static void putInt(String key, int value) {
		editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	private static void putBoolean(String key, boolean value) {
		editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static String getString(String key) {
		return prefs.getString(key, "");
	}

	public static String getStringOrMinusOne(String key) {
		return prefs.getString(key, "-1");
	}

	private static int getInt(String key) {
		return prefs.getInt(key, 0);
	}
}
