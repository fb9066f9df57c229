package com.tencent.tmgp.burstyx.zero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.drarovex.guusdk.activity.login.authLoginActivity;
import com.drarovex.guusdk.activity.pay.PayActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's side of the local socket: packets are two bytes (big-endian) giving the length of
 * the rest, whose first byte is the command.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

	private AppEntry app;
	private Socket game;
	private DataInputStream in;

	@Before
	public void connect() throws Exception {
		app = AppRun.start().get();
		game = new Socket("127.0.0.1", AppRun.port());
		game.setSoTimeout(20000);
		in = new DataInputStream(game.getInputStream());
	}

	private void send(int cmd, Object... fields) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeByte(cmd);
		for (Object field : fields) {
			if (field instanceof Integer) {
				out.writeInt((Integer) field);
			} else if (field instanceof Boolean) {
				out.writeByte((Boolean) field ? 1 : 0);
			} else {
				out.writeUTF((String) field);
			}
		}
		DataOutputStream socket = new DataOutputStream(game.getOutputStream());
		socket.writeShort(body.size());
		body.writeTo(socket);
		socket.flush();
	}

	/** Reads one packet: type, int code, string; runs the app until it comes. */
	private Object[] receive() throws Exception {
		AppRun.idleUntil(() -> {
			try {
				return in.available() > 0;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		byte[] packet = new byte[in.readUnsignedShort()];
		in.readFully(packet);
		DataInputStream fields = new DataInputStream(new ByteArrayInputStream(packet));
		return new Object[] { (int) fields.readByte(), fields.readInt(), fields.readUTF() };
	}

	@Test
	public void connectGivesTheDeviceInfoAndInitIsAnswered() throws Exception {
		Object[] connect = receive();
		assertEquals(7, connect[0]);
		assertEquals(1, connect[1]);
		JSONObject info = new JSONObject((String) connect[2]);
		assertEquals("1", info.getString("isFirstInstall"));
		assertEquals(String.valueOf(Platform.time), info.getString("time"));
		assertEquals(StatisticHelper.getUtma(), info.getString("utma"));

		send(1);
		Object[] init = receive();
		assertEquals(1, init[0]);
		assertEquals(0, init[1]);
		assertEquals("初始化成功", init[2]);
	}

	@Test
	public void loginOpensTheLoginScreen() throws Exception {
		receive();
		send(2);
		AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
		Intent login = shadowOf(app).getNextStartedActivityForResult().intent;
		assertEquals(authLoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void chargeOpensThePayScreenWithProductAndPrice() throws Exception {
		receive();
		send(5, 600, "s1", "server", "r1", "role", "p60", "60钻石", "desc", "0", "10", "guild", "order-7", "60");
		AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(app).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("60钻石", pay.getStringExtra("subject"));
		assertEquals("[60钻石]", pay.getStringExtra("body"));
		assertEquals(6.0, Double.parseDouble(pay.getStringExtra("price")), 0);
		assertEquals("order-7", pay.getStringExtra("privateInfo"));
	}

	@Test
	public void alertShowsADialog() throws Exception {
		receive();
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
		send(1);
		assertEquals("初始化成功", receive()[2]);
		assertNull(shadowOf(app).peekNextStartedActivityForResult());
	}
}
