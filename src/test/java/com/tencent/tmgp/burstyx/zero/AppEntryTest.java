/*
 * Tests the launcher activity AppEntry through AppRun.start, which grants permissions, mounts
 * storage and waits for the port file. It covers the folders and views start creates, the AIR
 * runtime's text and the game socket's port. It also covers unpacking an asset pack bundled as
 * assets.zip, the error dialog for a cut pack and the exit dialog on back.
 */
package com.tencent.tmgp.burstyx.zero;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tmgp.burstyx.zero.constant.Constants;
import com.tencent.tmgp.burstyx.zero.update.UpdateManager;

import java.io.File;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppEntryTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void startRunsTheGameAndOpensItsSocket() throws Exception {
		AppEntry app = AppRun.start().get();

		// The root lies on external storage, and start creates its b and c subfolders.
		assertTrue(Constants.RootDir.startsWith(Environment.getExternalStorageDirectory().getPath()));
		assertTrue(new File(Constants.RootDir + "b").exists());
		assertTrue(new File(Constants.RootDir + "c").exists());
		assertTrue(app.myView.findViewById(R.id.main_update_progress) instanceof ProgressBar);
		String runtime = AppRun.runtimeText(app);
		assertTrue(runtime, runtime.contains(Constants.XmlPath) && runtime.contains(Constants.ResDir));
		// The port comes from the port file and is at least 59236, the port the desktop
		// SocketServer uses; opening a socket proves it is really listening.
		assertTrue(AppRun.port() >= 59236);
		new Socket("127.0.0.1", AppRun.port()).close();

		// created again in the same process, it keeps the same game folder
		AppRun.launch();
		// RootDir is the storage path plus burstyx/zero/ with a trailing slash, so names like b
		// and c are appended directly.
		assertEquals(Environment.getExternalStorageDirectory() + "/burstyx/zero/", Constants.RootDir);
	}

	@Test
	public void bundledPackIsUnpackedUnderTheRoot() throws Exception {
		// The pack holds only the version file and the AIR descriptor, and start unpacks it under
		// the root.
		AppRun.bundle(AppRun.assetPack());
		AppEntry app = AppRun.start().get();

		assertTrue(new File(Constants.XmlPath).exists());
		// The version file under ResDir holds the pack's 10020.
		assertEquals("10020", new String(java.nio.file.Files.readAllBytes(new File(Constants.ResDir + UpdateManager.VERSION_FILE).toPath())));
		assertEquals("解压资源: 100%", text(app.myView, R.id.update_status));
	}

	@Test
	public void brokenPackRemovesTheVersionFileAndSaysSo() throws Exception {
		byte[] pack = AppRun.assetPack();
		// Without its last 2000 bytes the pack ends inside an entry, so unzipping fails part way;
		// the version file already written is then removed and an error dialog shown.
		AppRun.bundle(Arrays.copyOf(pack, pack.length - 2000));
		AppRun.start();

		assertFalse(new File(Constants.ResDir + UpdateManager.VERSION_FILE).exists());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("解压有误,请重新安装!", text(dialog.getWindow().getDecorView(), R.id.message));
	}

	@Test
	public void backAsksBeforeLeavingAndCancelKeepsTheGame() throws Exception {
		AppEntry app = AppRun.start().get();
		// Waiting for the runtime text makes sure the update screen is gone before back is
		// pressed.
		AppRun.runtimeText(app);

		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		View window = dialog.getWindow().getDecorView();
		assertEquals("确认退出吗?", text(window, R.id.message));
		// The negative button cancels, so the dialog closes and the activity keeps running.
		window.findViewById(R.id.negativeButton).performClick();

		assertFalse(dialog.isShowing());
		assertFalse(app.isFinishing());
	}
}
