package com.tencent.tmgp.burstyx.zero;

import android.widget.TextView;

import com.tencent.tmgp.burstyx.zero.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, left out of the test run: starts the app under Robolectric and
 * prints what its screen shows and the port the game socket listens on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() {
		AppEntry app = AppRun.start().get();
		// Read before runtimeText, which waits until update_status is gone.
		String status = ((TextView) app.myView.findViewById(R.id.update_status)).getText().toString();
		String screen = AppRun.runtimeText(app);
		System.out.println("== " + app.getString(R.string.app_name) + " is running ==");
		System.out.println("storage root: " + Constants.RootDir);
		System.out.println("update status: " + status);
		System.out.println("screen shows:\n" + screen);
		// The port is the number stored in SERVER_FILE under ResDir.
		System.out.println("game socket: 127.0.0.1:" + AppRun.port() + " (port.txt in " + Constants.ResDir + ")");
	}
}
