package com.tencent.tmgp.burstyx.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;

import com.tencent.tmgp.burstyx.zero.constant.Constants;
import com.tencent.tmgp.burstyx.zero.update.FileInfo;
import com.tencent.tmgp.burstyx.zero.update.UpdateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import server.HttpStandIn;

/**
 * Starts the manifest's launcher activity as the device would: permissions granted as at install, external storage
 * mounted; then runs the main looper until the start is done.
 */
public final class AppRun {

	/**
	 * The permissions granted as at install, on every launch.
	 */
	public static final String[] PERMISSIONS = { "android.permission.READ_PHONE_STATE",
			"android.permission.ACCESS_WIFI_STATE", "android.permission.WRITE_EXTERNAL_STORAGE" };

	/** Starts the launcher activity and waits until the game socket's port is written. */
	public static ActivityController<AppEntry> start() {
		ActivityController<AppEntry> controller = launch();
		// SERVER_FILE appears only once the game socket's port is written, so this marks the end
		// of the start.
		idleUntil(() -> new File(Constants.ResDir + UpdateManager.SERVER_FILE).exists());
		return controller;
	}

	/** Starts the launcher activity. */
	public static ActivityController<AppEntry> launch() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		// Without a mounted state, the root under external storage would not be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Fails at once if the manifest's launcher activity is no longer AppEntry.
		assertEquals(AppEntry.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(AppEntry.class, launch).setup();
	}

	/**
	 * An asset pack of res/: version 10020, an AIR descriptor (random bytes, so that a cut pack
	 * breaks inside it) and the given name, content pairs.
	 */
	public static byte[] assetPack(String... files) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("res/" + UpdateManager.VERSION_FILE));
		zip.write("10020".getBytes());
		// Arguments come as name, content pairs. An odd count throws at files[i + 1], for example
		// i = 2 with only 3 arguments.
		for (int i = 0; i < files.length; i += 2) {
			zip.putNextEntry(new ZipEntry("res/" + files[i]));
			zip.write(files[i + 1].getBytes("UTF-8"));
		}
		// The descriptor is written last, so a cut from the end falls in it. Seed 1 gives the same
		// bytes on every run.
		zip.putNextEntry(new ZipEntry("res/META-INF/AIR/application.xml"));
		byte[] descriptor = new byte[4000];
		new Random(1).nextBytes(descriptor);
		zip.write(descriptor);
		zip.close();
		return bytes.toByteArray();
	}

	/** Puts the pack among the app's assets as assets.zip, stored as an apk stores it. */
	public static void bundle(byte[] pack) throws Exception {
		File apk = File.createTempFile("assets", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		ZipEntry entry = new ZipEntry("assets/assets.zip");
		// A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream throws
		// ZipException.
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(pack.length);
		CRC32 crc = new CRC32();
		crc.update(pack);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(pack);
		zip.close();
		// Makes assets/assets.zip openable through the application's assets.
		RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
	}

	public static int port() {
		return FileInfo.getFileVersion(Constants.ResDir + UpdateManager.SERVER_FILE);
	}

	/** The AIR runtime's view text, once it has replaced the main screen. */
	public static String runtimeText(AppEntry app) {
		// update_status disappearing means the main screen has been replaced.
		idleUntil(() -> app.findViewById(R.id.update_status) == null);
		return ((TextView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	/** The HTTP stand-in on port 80, answering from a folder under src/test/resources/standin/. */
	public static HttpStandIn serve(String answers) throws Exception {
		// The path is relative to the working directory the tests run in.
		return new HttpStandIn(80, new File("src/test/resources/standin/" + answers));
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Each round runs what was posted to the main looper. The sleep lets background
			// threads move on.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition that holds right at the deadline still
			// passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
