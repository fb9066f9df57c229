/*
 * Checks PhoneInfo, a shared instance that collects device ids. With READ_PHONE_STATE granted
 * before each test, it reads ANDROID_ID into the phone id and leaves the IMEI null under
 * Robolectric. It also builds an info text of SDK| followed by lower-case hex bytes.
 */
package com.pribetra.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;

import com.pribetra.plugin.data.PhoneInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void androidId(String id) {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	@Before
	public void grantPhoneState() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
	}

	@Test
	public void collectsPhoneIdImeiAndTheHexInfoText() {
		androidId("a1b2c3d4e5f6a7b8");
		PhoneInfo info = PhoneInfo.getInstance();

		assertTrue(info.collectPhoneInfo(context));
		// contains, not equals, so the phone id may be any part of the ANDROID_ID.
		assertTrue("a1b2c3d4e5f6a7b8".contains(info.getPhoneId()));
		assertNull(info.getImei());
		String text = info.getPhoneInfoText();
		assertTrue(text, text.matches("SDK\\|([0-9a-f]{2})+"));
		// "line1=" in UTF-8 hex
		assertTrue(text.startsWith("SDK|6c696e65313d"));
	}

	@Test
	public void withoutAnyDeviceIdAGeneratedIdIsKept() {
		// With ANDROID_ID removed, collecting still succeeds with a non-empty generated id.
		androidId(null);
		PhoneInfo info = PhoneInfo.getInstance();
		assertTrue(info.collectPhoneInfo(context));
		String generated = info.getPhoneId();
		assertFalse(generated.isEmpty());
		// A second collect on the same instance keeps the generated id instead of making a new
		// one.
		assertTrue(info.collectPhoneInfo(context));
		assertEquals(generated, info.getPhoneId());
	}
}
