package com.pribetra.plugin.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.pribetra.plugin.exception.DeviceIdException;

import java.util.UUID;

public class DeviceIds {

	/**
	 * Kept for the life of the process, so every later call without an ANDROID_ID returns the same
	 * id.
	 */
	private static String generatedId;

	/**
	 * The device's ANDROID_ID; without one, a generated id that is kept for the next call when
	 * generate is set, else DeviceIdException.
	 */
	public static synchronized String getDeviceId(Context context, boolean generate) throws DeviceIdException {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		if (!generate) {
			throw new DeviceIdException();
		}
		if (generatedId == null) {
			// 32 hex characters: the 36 characters of a random UUID minus its four dashes.
			generatedId = UUID.randomUUID().toString().replace("-", "");
		}
		return generatedId;
	}
}
