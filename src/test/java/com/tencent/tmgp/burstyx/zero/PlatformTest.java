/*
 * Checks the game-socket commands the app handles. Before each test the app is started and a
 * GameClient connected; send and receive just forward to it. Each test first reads the connect
 * packet (type 7). It then sends a command and checks the answer packet, the activity started for
 * result or the dialog shown.
 */
package com.tencent.tmgp.burstyx.zero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.drarovex.guusdk.activity.login.authLoginActivity;
import com.drarovex.guusdk.activity.pay.PayActivity;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

	private AppEntry app;
	private GameClient game;

	@Before
	public void connect() throws Exception {
		app = AppRun.start().get();
		game = new GameClient();
	}

	private void send(int cmd, Object... fields) throws Exception {
		game.send(cmd, fields);
	}

	private Object[] receive() throws Exception {
		return game.receive();
	}

	@Test
	public void connectGivesTheDeviceInfoAndInitIsAnswered() throws Exception {
		Object[] connect = receive();
		assertEquals(7, connect[0]);
		assertEquals(1, connect[1]);
		// The connect JSON carries the first-install flag, Platform.time as a string and the
		// statistics utma value.
		JSONObject info = new JSONObject((String) connect[2]);
		assertEquals("1", info.getString("isFirstInstall"));
		assertEquals(String.valueOf(Platform.time), info.getString("time"));
		assertEquals(StatisticHelper.getUtma(), info.getString("utma"));

		// Command 1 is init, answered with type 1, code 0 and the success text.
		send(1);
		Object[] init = receive();
		assertEquals(1, init[0]);
		assertEquals(0, init[1]);
		assertEquals("初始化成功", init[2]);
	}

	@Test
	public void loginOpensTheLoginScreen() throws Exception {
		receive();
		// Command 2 starts the login screen for result.
		send(2);
		AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
		Intent login = shadowOf(app).getNextStartedActivityForResult().intent;
		assertEquals(authLoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void chargeOpensThePayScreenWithProductAndPrice() throws Exception {
		receive();
		// The 600 arrives in the pay intent as the price 6.0, so the command carries cents and the
		// extra carries yuan.
		send(5, 600, "s1", "server", "r1", "role", "p60", "60钻石", "desc", "0", "10", "guild", "order-7", "60");
		AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(app).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("60钻石", pay.getStringExtra("subject"));
		// The body extra is the subject in square brackets.
		assertEquals("[60钻石]", pay.getStringExtra("body"));
		assertEquals(6.0, Double.parseDouble(pay.getStringExtra("price")), 0);
		assertEquals("order-7", pay.getStringExtra("privateInfo"));
	}

	@Test
	public void alertShowsADialog() throws Exception {
		receive();
		// Command 100 carries one string, which is shown as an alert's message.
		send(100, "维护公告");
		AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("维护公告", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void restartRoleFlowCostLogoutAndExitCommandsLeaveTheSocketServing() throws Exception {
		receive();
		send(10);
		send(7, "s1", "server", "r1", "role", "10", "2", "500");
		send(11, "s1", "server", "r1", "role", "1", "0", "0");
		send(12, "s1", "server", "r1", "role", "11", "2", "500");
		send(4, true);
		send(6, 50);
		send(8);
		send(9);
		// None of the earlier commands sends a packet back, so init's answer must be the very next
		// packet; this also shows the socket still serves, and no activity was started.
		send(1);
		assertEquals("初始化成功", receive()[2]);
		assertNull(shadowOf(app).peekNextStartedActivityForResult());
	}
}
