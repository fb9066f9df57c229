package com.tencent.tmgp.burstyx.zero;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tmgp.burstyx.zero.constant.Constants;
import com.tencent.tmgp.burstyx.zero.update.UpdateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppEntryTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The AIR runtime's view, once it has replaced the main screen. */
	private static String runtimeText(AppEntry app) {
		AppRun.idleUntil(() -> app.findViewById(R.id.update_status) == null);
		return ((TextView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	private static byte[] assetPack() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("res/" + UpdateManager.VERSION_FILE));
		zip.write("10020".getBytes());
		zip.putNextEntry(new ZipEntry("res/META-INF/AIR/application.xml"));
		byte[] descriptor = new byte[4000];
		new java.util.Random(1).nextBytes(descriptor);
		zip.write(descriptor);
		zip.close();
		return bytes.toByteArray();
	}

	/** Puts the pack among the app's assets as assets.zip, stored as an apk stores it. */
	private static void bundle(byte[] pack) throws Exception {
		File apk = File.createTempFile("assets", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		ZipEntry entry = new ZipEntry("assets/assets.zip");
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(pack.length);
		CRC32 crc = new CRC32();
		crc.update(pack);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(pack);
		zip.close();
		RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
	}

	@Test
	public void startRunsTheGameAndOpensItsSocket() throws Exception {
		AppEntry app = AppRun.start().get();

		assertTrue(Constants.RootDir.startsWith(Environment.getExternalStorageDirectory().getPath()));
		assertTrue(new File(Constants.RootDir + "b").exists());
		assertTrue(new File(Constants.RootDir + "c").exists());
		assertTrue(app.myView.findViewById(R.id.main_update_progress) instanceof ProgressBar);
		String runtime = runtimeText(app);
		assertTrue(runtime, runtime.contains(Constants.XmlPath) && runtime.contains(Constants.ResDir));
		assertTrue(AppRun.port() >= 59236);
		new Socket("127.0.0.1", AppRun.port()).close();
	}

	@Test
	public void bundledPackIsUnpackedUnderTheRoot() throws Exception {
		bundle(assetPack());
		AppEntry app = AppRun.start().get();

		assertTrue(new File(Constants.XmlPath).exists());
		assertEquals("10020", new String(java.nio.file.Files.readAllBytes(new File(Constants.ResDir + UpdateManager.VERSION_FILE).toPath())));
		assertEquals("解压资源: 100%", text(app.myView, R.id.update_status));
	}

	@Test
	public void brokenPackRemovesTheVersionFileAndSaysSo() throws Exception {
		byte[] pack = assetPack();
		bundle(Arrays.copyOf(pack, pack.length - 2000));
		AppRun.start();

		assertFalse(new File(Constants.ResDir + UpdateManager.VERSION_FILE).exists());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("解压有误,请重新安装!", text(dialog.getWindow().getDecorView(), R.id.message));
	}

	@Test
	public void backAsksBeforeLeavingAndCancelKeepsTheGame() throws Exception {
		AppEntry app = AppRun.start().get();
		runtimeText(app);

		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		View window = dialog.getWindow().getDecorView();
		assertEquals("确认退出吗?", text(window, R.id.message));
		window.findViewById(R.id.negativeButton).performClick();

		assertFalse(dialog.isShowing());
		assertFalse(app.isFinishing());
	}
}
