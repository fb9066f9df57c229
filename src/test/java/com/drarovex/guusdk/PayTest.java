/*
 * Drives the charge flow end to end. charge() serves HTTP answers from a named folder and starts
 * the app. It may store a logged-in uid and guild, then connects a GameClient and sends command 5.
 * Finally it builds the PayActivity from the intent the app started for result. Each test then
 * calls payback with a pay type, or sends the app's broadcast. It checks the game's packet (type
 * 4; code 0 on success, 1 on failure; a JSON message), the requests the server logged and whether
 * the pay screen finishes. The server is stopped after each test.
 */
package com.drarovex.guusdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.drarovex.guusdk.activity.pay.PayActivity;
import com.drarovex.guusdk.core.impl.pribetra.wechat.PribetraWechatConverter;
import com.drarovex.guusdk.util2.UserPrefs;
import com.drarovex.guusdk.vo.PayRequest;
import com.junnet.pribetra.service.PribetraServiceHelper;
import com.tencent.tmgp.burstyx.zero.AppEntry;
import com.tencent.tmgp.burstyx.zero.AppRun;
import com.tencent.tmgp.burstyx.zero.GameClient;
import com.tencent.tmgp.burstyx.zero.R;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * The space after the path keeps startsWith from matching a longer path that shares this
	 * prefix.
	 */
	private static final String CANCEL = "POST /pay/cancel.do ";

	private HttpStandIn server;
	private AppEntry app;
	private GameClient game;

	@After
	public void stopServer() {
		server.stop();
	}

	/** The app runs against the answers; the game charges 6 yuan for 60钻石 and the pay screen opens. */
	private PayActivity charge(String answers, String uid) throws Exception {
		server = AppRun.serve(answers);
		app = AppRun.start().get();
		// A null uid leaves no login stored, which payBeforeLoginSaysSoAndCloses relies on.
		if (uid != null) {
			new UserPrefs(app).putString("uid", uid);
			UserPrefs.putString("guildid", "g9");
		}
		game = new GameClient();
		// The app sends its connect packet first, and this receive drops it, so later receive
		// calls see only the answers to the charge.
		game.receive();
		// The 600 reaches the pay intent as the price 6.0 (see PlatformTest) and comes back in the
		// created order as 600, because PayRequest turns yuan back into cents.
		game.send(5, 600, "s1", "server", "r1", "role", "p60", "60钻石", "desc", "0", "10", "guild", "order-7", "60");
		// Robolectric only records the pay screen started for result, so the test waits for that
		// intent and builds the activity from it itself.
		AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	/**
	 * Waits until the server has logged a request line beginning with start, then returns the
	 * first such line.
	 */
	private String request(String start) {
		AppRun.idleUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith(start)));
		return server.requests.stream().filter(r -> r.startsWith(start)).findFirst().get();
	}

	/**
	 * Delivers a pay response JSON under the upPay.Rsp extra on the app's broadcast action,
	 * standing in for a payment result that arrives apart from payback.
	 */
	private void broadcast(String response) {
		app.sendBroadcast(new Intent("com.drarovex.guusdk.main.broadcast").addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra("upPay.Rsp", response));
	}

	@Test
	public void alipayPostsTheOrderAndItsUnpaidAnswerCancelsIt() throws Exception {
		PayActivity pay = charge("pay", "u55");
		// The pay page URL carries the app id, a flag and the logged-in uid.
		assertEquals("http://203.0.113.10:30004/view/paybridge.jsp?appid=YOUR_APP_ID&flag=true&uid=u55",
				shadowOf((WebView) pay.findViewById(R.id.guu_webView)).getLastLoadedUrl());

		// PayTask keeps the status the other tests restore in their finally blocks, which this
		// test treats as unpaid. The game gets the cancel message as a failure, and the app posts
		// the cancel request.
		pay.payback("alipay");
		// 26 is the length of "POST /pay/order-create.do " including its space, so what is left of
		// the logged line is the JSON order body.
		JSONObject order = new JSONObject(request("POST /pay/order-create.do ").substring(26));
		assertEquals(600, order.getInt("price"));
		assertEquals("ALIPAY", order.getString("payType"));
		assertEquals("order-7", order.getString("privateInfo"));
		assertEquals("60钻石", new JSONObject(order.getString("goodsInfo")).getString("name"));
		JSONObject user = new JSONObject(order.getString("userInfo"));
		assertEquals("u55", user.getString("id"));
		assertEquals("g9", user.getString("guildid"));

		assertArrayEquals(new Object[] { 4, 1, "{\"msg\":\"订单取消!\"}" }, game.receive());
		request(CANCEL);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void alipayPaidAnswerSucceeds() throws Exception {
		PayActivity pay = charge("pay", "u55");
		// The PayTask status is static, so it is reset in finally to keep it from leaking into
		// later tests even when the assertion fails.
		PayTask.setResultStatus("9000");
		try {
			pay.payback("alipay");
			assertArrayEquals(new Object[] { 4, 0, "{\"msg\":\"支付成功!\"}" }, game.receive());
		} finally {
			PayTask.setResultStatus("6001");
		}
		// A paid order must never lead to a cancel request.
		assertTrue(server.requests.stream().noneMatch(r -> r.startsWith(CANCEL)));
	}

	@Test
	public void unionPayThroughThePayServiceSucceedsWhenItsAnswerIsPaid() throws Exception {
		PayActivity pay = charge("pay-unionpay", "u55");
		// As with PayTask, the static bill status is set just for this payback and restored
		// afterwards.
		PribetraServiceHelper.setBillStatus(1);
		try {
			pay.payback("pribetra_yinlian");
			assertArrayEquals(new Object[] { 4, 0, "{\"msg\":\"支付成功!\"}" }, game.receive());
		} finally {
			PribetraServiceHelper.setBillStatus(-2);
		}
		assertTrue(pay.isFinishing());
	}

	@Test
	public void wechatPayGoesToThePluginWhoseResultReachesTheGame() throws Exception {
		PayActivity pay = charge("pay", "u55");
		pay.payback("pribetra_wechatpay");
		// For this pay type, payback toasts that the client is missing and still starts the plugin
		// for result, so the test waits on the toast before taking that intent.
		AppRun.idleUntil(() -> "您未安装客户端！".equals(ShadowToast.getTextOfLatestToast()));

		ShadowActivity.IntentForResult plugin = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals("{\"payUrl\":\"partner=1&out_trade_no=N1\"}", plugin.intent.getStringExtra("orderInfo"));
		// The plugin's result comes back with request code 4128 and respCode -1, and the game then
		// gets a failure packet.
		shadowOf(pay).receiveResult(plugin.intent, 4128, new Intent().putExtra("respCode", "-1"));
		assertArrayEquals(new Object[] { 4, 1, "{\"msg\":\"支付失败!\"}" }, game.receive());
	}

	@Test
	public void refusedOrderFails() throws Exception {
		PayActivity pay = charge("pay-refused", "u55");
		// the page calls payback on the WebView's own thread
		Thread page = new Thread(() -> pay.payback("alipay"));
		page.start();
		page.join();
		assertArrayEquals(new Object[] { 4, 1, "{\"msg\":\"支付失败!\"}" }, game.receive());
		// After a refused order the game gets a failure and the user is told to pay on a good
		// network.
		assertEquals("请在良好网络环境支付！", ShadowToast.getTextOfLatestToast());

		// A request rebuilt from this screen's intent makes the wechat converter's execute return
		// pay status 89 under the refused answers.
		PayRequest request = PayRequest.valueOf(pay, pay.getIntent(), "pribetra_wechatpay");
		assertEquals(89, new PribetraWechatConverter().execute(request, null).getPayStatus());
	}

	@Test
	public void payBeforeLoginSaysSoAndCloses() throws Exception {
		PayActivity pay = charge("pay", null);
		pay.payback("alipay");
		assertEquals("您没有登录，暂时没有支付权限。", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		// Without a login no /pay/ request of any kind is sent.
		assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("POST /pay/")));
	}

	@Test
	public void unionPayBroadcastStatusDecidesSuccessOrFail() throws Exception {
		PayActivity pay = charge("pay", "u55");
		// With respCode 0000, Status 02 counts as success and finishes the screen; Status 03 with
		// the same code counts as failure, and the game still gets that packet although the screen
		// is already finishing.
		broadcast("{\"respCode\":\"0000\",\"Status\":\"02\"}");
		assertArrayEquals(new Object[] { 4, 0, "{\"msg\":\"支付成功!\"}" }, game.receive());
		assertTrue(pay.isFinishing());

		broadcast("{\"respCode\":\"0000\",\"Status\":\"03\"}");
		assertArrayEquals(new Object[] { 4, 1, "{\"msg\":\"支付失败!\"}" }, game.receive());
	}

	@Test
	public void unionPayBroadcastW101SendsTheCancelRequest() throws Exception {
		PayActivity pay = charge("pay", "u55");
		pay.payback("pribetra_wechatpay");
		// W101 leads to the cancel request, and the screen finishes only after that, so the test
		// waits for both.
		broadcast("{\"respCode\":\"W101\"}");
		request(CANCEL);
		AppRun.idleUntil(pay::isFinishing);
	}
}
