package com.tencent.tmgp.burstyx.zero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import com.tencent.tmgp.burstyx.zero.constant.Constants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private HttpStandIn server;

	@After
	public void stopServer() {
		server.stop();
	}

	private void serve(String answers) throws Exception {
		server = AppRun.serve(answers);
	}

	/**
	 * Reads a file under the game folder as UTF-8 text. The name is appended to ResDir as written.
	 */
	private static String res(String name) throws Exception {
		return new String(Files.readAllBytes(new File(Constants.ResDir + name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void newerFileVersionDownloadsTheChangedFilesInsideTheGameFolderAndDropsTheUnlisted() throws Exception {
		serve("update");
		// a.txt is listed as md5old but the server's list says md5new, so only a.txt is fetched.
		// sub/b.txt keeps md5b and is skipped. old.txt is missing from the new list, so it is
		// removed.
		AppRun.bundle(AppRun.assetPack("files_info.txt", "a.txt,md5old\nsub/b.txt,md5b\nold.txt,md5x\n",
				"a.txt", "old a", "sub/b.txt", "b", "old.txt", "old"));
		AppEntry app = AppRun.start().get();

		assertEquals("new a", res("a.txt"));
		assertFalse(new File(Constants.ResDir + "old.txt").exists());
		// A GET carries an empty body, so the recorded line ends in a single space after the path.
		assertTrue(server.requests.contains("GET /phoenix//guu/assets/a.txt "));
		assertFalse(server.requests.contains("GET /phoenix//guu/assets/sub/b.txt "));
		// The lines are compared as sets, so their order in the rewritten list does not matter.
		assertEquals(new HashSet<>(Arrays.asList("a.txt,md5new", "sub/b.txt,md5b")),
				new HashSet<>(Arrays.asList(res("files_info.txt").split("\n"))));
		assertEquals("10021", res("file_version.txt"));
		assertEquals(100, ((ProgressBar) app.myView.findViewById(R.id.main_update_progress)).getProgress());
	}

	@Test
	public void filesThatFailOrLieOutsideTheGameFolderKeepTheirOldEntryAndTheOldVersion() throws Exception {
		// Here the server's a.txt fails and a listed path points outside the game folder. Nothing
		// is replaced, escape.txt never appears under RootDir, and both the list and version 10020
		// stay as bundled.
		serve("update-broken");
		AppRun.bundle(AppRun.assetPack("files_info.txt", "a.txt,md5old\n", "a.txt", "old a"));
		AppRun.start();

		assertTrue(server.requests.contains("GET /phoenix//guu/assets/a.txt "));
		assertEquals("old a", res("a.txt"));
		assertFalse(new File(Constants.RootDir + "escape.txt").exists());
		assertEquals("a.txt,md5old\n", res("files_info.txt"));
		assertEquals("10020", res("file_version.txt"));
	}

	@Test
	public void newerAppVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		serve("app-update");
		AppEntry app = AppRun.launch().get();
		// The main activity finishes itself once it has started the package download.
		AppRun.idleUntil(app::isFinishing);
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(DownapkActivity.class.getName(), download.getComponent().getClassName());
		assertEquals("zero-4.0.47.apk", download.getStringExtra("downFileName"));

		DownapkActivity downapk = Robolectric.buildActivity(DownapkActivity.class, download).setup().get();
		// The download runs in the background, so the test waits until the installer intent has
		// been started.
		AppRun.idleUntil(() -> shadowOf(downapk).peekNextStartedActivity() != null);
		Intent install = shadowOf(downapk).getNextStartedActivity();
		File apk = new File(Constants.RootDir, "zero-4.0.47.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("the 4.0.47 package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		assertEquals(100, ((ProgressBar) downapk.findViewById(R.id.update_progress)).getProgress());
		assertTrue(downapk.isFinishing());
	}

	@Test
	public void failedAppDownloadSaysSoAndCloses() throws Exception {
		// With nothing to fetch, the download fails. The activity toasts its failure text and
		// finishes without starting an installer.
		serve("none");
		Intent download = new Intent().putExtra("downFileName", "zero-4.0.47.apk")
				.putExtra("downloadUrl", "http://hres.gamecdn.example/phoenix/guu/zero-4.0.47.apk");
		DownapkActivity downapk = Robolectric.buildActivity(DownapkActivity.class, download).setup().get();
		AppRun.idleUntil(downapk::isFinishing);
		assertEquals("下载失败，请检查网络！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(downapk).getNextStartedActivity());
	}
}
