/*
 * End-to-end Robolectric tests of the login flow. AppRun serves the given answers over HTTP and
 * starts the app, and a GameClient plays the game's side of the connection. At start the app
 * verifies its app id with the server. The game's login command opens authLoginActivity, which
 * shows a WebView page. The login callbacks then send the result to the game, save the user and
 * show the float view or keep it hidden.
 */
package com.drarovex.guusdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drarovex.guusdk.activity.login.authLoginActivity;
import com.drarovex.guusdk.api.login.LoginPlugin;
import com.drarovex.guusdk.service.FloatViewService;
import com.drarovex.guusdk.util2.UserPrefs;
import com.tencent.tmgp.burstyx.zero.AppEntry;
import com.tencent.tmgp.burstyx.zero.AppRun;
import com.tencent.tmgp.burstyx.zero.GameClient;
import com.tencent.tmgp.burstyx.zero.R;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private HttpStandIn server;
	private FloatViewService floatService;
	private AppEntry app;
	private GameClient game;

	@After
	public void stopServer() {
		server.stop();
	}

	/** The float view service runs and binds as on the device; the app starts against the answers. */
	private void start(String answers) throws Exception {
		// mInitFinishFlag is static and lasts from one test to the next, so it is reset before
		// each start.
		LoginPlugin.mInitFinishFlag = false;
		server = AppRun.serve(answers);
		floatService = Robolectric.buildService(FloatViewService.class).create().startCommand(0, 1).get();
		// Robolectric does not run a real binding, so bindService is told to return this service's
		// binder. That lets the app reach the same instance whose window views the tests check.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(floatService, FloatViewService.class), floatService.onBind(null));
		app = AppRun.start().get();
		game = new GameClient();
		game.receive();
		// Waits until the app's first request, the verify call, reaches the server.
		AppRun.idleUntil(() -> server.requests.size() > 0);
	}

	/** The game's login command (2), and the screen it opens. */
	private authLoginActivity login() throws Exception {
		game.send(2);
		// The login screen is started for a result. Polling covers the delay between sending the
		// command and the start.
		AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(authLoginActivity.class, intent).setup().get();
	}

	private View floatView() {
		ShadowWindowManagerImpl windows = Shadow.extract(floatService.getSystemService(Context.WINDOW_SERVICE));
		// The first child of the first added window view is the view whose visibility the float
		// view tests also check.
		return ((ViewGroup) windows.getViews().get(0)).getChildAt(0);
	}

	@Test
	public void firstLoginSavesTheUserShowsTheFloatViewAndTellsTheGame() throws Exception {
		start("login");
		AppRun.idleUntil(() -> LoginPlugin.mInitFinishFlag);
		// The first request line must be the POST to the verify path; the line itself is the
		// failure message.
		assertTrue(server.requests.get(0), server.requests.get(0).startsWith("POST /app/verify/YOUR_APP_ID.do "));
		// appkey is taken from the verify answer.
		assertEquals("KEY123", LoginPlugin.appkey);

		authLoginActivity login = login();
		String page = shadowOf((WebView) login.findViewById(R.id.guu_webView)).getLastLoadedUrl();
		// The page URL carries the app id, the key from verify, the URL-encoded app label, uid -1
		// before any login, and guild id 0.
		assertEquals("http://203.0.113.10:30004/view/loginbridge.jsp?appid=YOUR_APP_ID&appkey=KEY123"
				+ "&appName=Burstyx%20Zero&flag=true&uid=-1&platform_guildid=0", page);

		// a link to the SDK's own server stays in the page; one to another site goes to the browser
		WebView webView = (WebView) login.findViewById(R.id.guu_webView);
		String register = "http://203.0.113.10:30004/view/register.jsp";
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, register);
		assertEquals(register, shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://help.example/faq");
		// The last loaded URL is still the register page, so the other site was not loaded inside
		// the WebView.
		assertEquals(register, shadowOf(webView).getLastLoadedUrl());
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://help.example/faq", browser.getDataString());

		// "u55#g9" splits at '#' into the user id, which is sent to the game and saved, and the
		// guild id, which is saved.
		login.firstLogin(0, "u55#g9", "1700000000", "sign");
		// The game gets command 2, the result code 0, and a JSON body holding only the user id.
		assertArrayEquals(new Object[] { 2, 0, "{\"userId\":\"u55\"}" }, game.receive());
		assertEquals("u55", UserPrefs.getString("uid"));
		assertEquals("g9", UserPrefs.getString("guildid"));
		assertEquals(View.VISIBLE, floatView().getVisibility());
		assertTrue(login.isFinishing());
	}

	@Test
	public void failedAutoLoginSavesMinusOneAndKeepsTheFloatViewHidden() throws Exception {
		start("login");
		AppRun.idleUntil(() -> LoginPlugin.mInitFinishFlag);
		// an app whose label is plain text rather than a resource
		ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
		// With labelRes 0 the label falls back to nonLocalizedLabel, which shows that the page
		// takes its name from the application info.
		info.labelRes = 0;
		info.nonLocalizedLabel = "Zero";
		authLoginActivity login = login();
		String page = shadowOf((WebView) login.findViewById(R.id.guu_webView)).getLastLoadedUrl();
		assertTrue(page, page.contains("&appName=Zero&"));

		// Code 3 reaches the game unchanged. On this path uid is saved as -1 and guild as 0, and
		// the float view stays hidden.
		login.autoLogin(3, "u55", "1700000000", "sign");
		assertArrayEquals(new Object[] { 2, 3, "{\"userId\":\"u55\"}" }, game.receive());
		assertEquals("-1", UserPrefs.getString("uid"));
		assertEquals("0", UserPrefs.getString("guildid"));
		assertEquals(View.GONE, floatView().getVisibility());
	}

	@Test
	public void withoutAVerifyAnswerTheScreenSaysNetworkErrorAndCloses() throws Exception {
		// "none" leaves the verify request unanswered, so init never finishes.
		start("none");
		authLoginActivity login = login();

		// The screen's error toast is awaited before checking that the screen closed.
		AppRun.idleUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.isFinishing());
		assertFalse(LoginPlugin.mInitFinishFlag);
	}
}
