package com.pribetra.plugin;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.pribetra.plugin.data.PhoneInfo;
import com.pribetra.plugin.exception.DeviceIdException;
import com.pribetra.plugin.util.DeviceIds;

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

	@Test
	public void collectsPhoneIdImeiAndTheHexInfoText() {
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.grantPermissions("android.permission.READ_PHONE_STATE");
		androidId("a1b2c3d4e5f6a7b8");
		PhoneInfo info = PhoneInfo.getInstance();

		assertTrue(info.collectPhoneInfo(context));
		assertTrue("a1b2c3d4e5f6a7b8".contains(info.getPhoneId()));
		assertNull(info.getImei());
		String text = info.getPhoneInfoText();
		assertTrue(text, text.matches("SDK\\|([0-9a-f]{2})+"));
		// "line1=" in UTF-8 hex
		assertTrue(text.startsWith("SDK|6c696e65313d"));
	}

	@Test
	public void withoutAnAndroidIdAGeneratedIdIsKeptOrTheCallerIsRefused() throws Exception {
		androidId(null);
		try {
			DeviceIds.getDeviceId(context, false);
			fail();
		} catch (DeviceIdException expected) {
		}
		String generated = DeviceIds.getDeviceId(context, true);
		assertFalse(generated.isEmpty());
		assertEquals(generated, DeviceIds.getDeviceId(context, true));
	}
}
