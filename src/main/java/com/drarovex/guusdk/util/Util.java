/*
 * Reads the build's channel from the application's manifest meta-data, falling back to "0".
 */
package com.drarovex.guusdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class Util {

	/**
	 * This build's channel, from the application's meta-data "channel"; "0" when the manifest
	 * gives none.
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Meta-data values keep their bundle type, such as an Integer for a numeric value, so
			// toString turns any of them into text.
			if (info.metaData != null && info.metaData.get("channel") != null) {
				return info.metaData.get("channel").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup of the app's own package only prints the trace and falls through to
			// "0".
			e.printStackTrace();
		}
		return "0";
	}
}
