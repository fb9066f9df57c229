/*
 * Login screen that hosts the SDK login web page and gets the result back through JavaScript
 * calls. onCreate makes the window full-screen with no title and stops if
 * LoginPlugin.proLoginProcesser is null. If init is already finished it loads the page at once;
 * otherwise a worker thread posts to LOGIN_AUTH_URL, stores "data" as LoginPlugin.appkey, and
 * reports to mHandler, which loads the page or shows a toast and finishes. loadWebPage builds the
 * layout, registers this activity as "myInterfaceSdk", narrows the window and loads the login
 * bridge. firstLogin and autoLogin pass the result to LoginPlugin.loginCallback, save uid and
 * guildid, show or hide the float view, and close the screen.
 */
package com.drarovex.guusdk.activity.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.drarovex.guusdk.activity.common.BaseActivity;
import com.drarovex.guusdk.api.login.LoginPlugin;
import com.drarovex.guusdk.constants.SdkConfig;
import com.drarovex.guusdk.util2.ResourceUtil;
import com.drarovex.guusdk.util2.SdkUtils;
import com.drarovex.guusdk.util2.SessionManager;
import com.drarovex.guusdk.util2.UserPrefs;
import com.drarovex.guusdk.inter.common.WebAppLoginInterface;
import com.drarovex.guusdk.json.JSONException;
import com.drarovex.guusdk.json.JSONObject;
import com.drarovex.guusdk.http.HttpUtil;

public class authLoginActivity extends BaseActivity implements WebAppLoginInterface{

	private WebView webView;
	private ProgressBar progressBar;
	private String appName;
	String uid;
	UserPrefs spHelper;
	/**
	 * Created during construction on the main thread, so handleMessage runs there. SUCCESS carries
	 * the JSON "success" value and ERROR carries the toast text.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SdkConfig.SUCCESS:
				// A JSON true becomes Boolean.TRUE, whose text is "true"; any other value,
				// including false, is treated as an unknown app.
				String result = msg.obj.toString();
				if (!result.equals("true")) {
					showToast("App不存在！");
					finish();
				} else {
					loadWebPage();
				}
				break;
			case SdkConfig.ERROR:
				showToast(msg.obj.toString());
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Must come before setContentView, which happens later in loadWebPage.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		spHelper = new UserPrefs(this);
		
		if(LoginPlugin.proLoginProcesser == null){
			SdkUtils.showToast(this, "初始化SDK失败！");
			finish();
			// This return also skips starting the float service below.
			return;
		}else{
			if (LoginPlugin.mInitFinishFlag) {
				loadWebPage();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs on a worker thread because Android forbids network calls on the
						// main thread. A null result is reported as a network error.
						byte[] result = HttpUtil.postForBytes(LoginPlugin.LOGIN_AUTH_URL, "");
						if (result == null) {
							Message msg = new Message();
							msg.what = SdkConfig.ERROR;
							msg.obj = "网络异常";
							mHandler.sendMessage(msg);
						} else {
							String temp = new String(result);
							try {
								JSONObject json = new JSONObject(temp);
								Message msg = new Message();
								msg.what = SdkConfig.SUCCESS;
								msg.obj = json.get("success");
								// If "success" or "data" is missing, get throws and the catch
								// reports a network error instead. appkey is set before the
								// message is sent, so loadWebPage reads the new value.
								LoginPlugin.appkey = json.get("data").toString();
								mHandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = SdkConfig.ERROR;
								msg.obj = "网络异常";
								mHandler.sendMessage(msg);
							}
						}

					}
				}).start();
			}
		}
		
		// Starts while the auth request may still be pending.
		SessionManager.getInstance().startFloatService(getApplicationContext());
	}
	
	private void init(){
		spHelper = new UserPrefs(this);
		
		if(LoginPlugin.proLoginProcesser == null){
			SdkUtils.showToast(this, "初始化SDK失败！");
			finish();
		}else{
			if (LoginPlugin.mInitFinishFlag) {
				loadWebPage();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						byte[] result = HttpUtil.postForBytes(LoginPlugin.LOGIN_AUTH_URL, "");
						if (result == null) {
							Message msg = new Message();
							msg.what = SdkConfig.ERROR;
							msg.obj = "网络异常";
							mHandler.sendMessage(msg);
						} else {
							String temp = new String(result);
							try {
								JSONObject json = new JSONObject(temp);
								Message msg = new Message();
								msg.what = SdkConfig.SUCCESS;
								msg.obj = json.get("success");
								LoginPlugin.appkey = json.get("data").toString();
								mHandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = SdkConfig.ERROR;
								msg.obj = "网络异常";
								mHandler.sendMessage(msg);
							}
						}

					}
				}).start();
			}
		}
	}

	/**
	 * Called from onCreate and from mHandler, and posts its work to the UI thread.
	 */
	public final void loadWebPage() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				uid = spHelper.getString("uid");
				if (uid == null || uid.equals("")) {
					// "-1" is also the uid saved after a failed login, so the page sees the same
					// value for both cases.
					uid = "-1";
				}
				
				setContentView(ResourceUtil.getLayoutId(authLoginActivity.this,
						"guu_webview"));

				// 进度条
				progressBar = (ProgressBar) findViewById(ResourceUtil.getId(
						authLoginActivity.this, "guu_pb"));
				progressBar.setMax(100);
				webView = (WebView) findViewById(ResourceUtil.getId(
						authLoginActivity.this, "guu_webView"));
				// The activity itself is the bridge, so the page's calls land on showToast,
				// firstLogin, autoLogin and showtips.
				webView = setupWebView(authLoginActivity.this, webView,
						"myInterfaceSdk", progressBar);
				
				Display display = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams params =  getWindow().getAttributes();
				// The window takes 65% of the display width; 1080 px gives (int) 702.0 = 702.
				params.width = (int) (display.getWidth() * 0.65);
		        params.alpha = 1.0f;
		        getWindow().setAttributes(params);
		        getWindow().setGravity(Gravity.CENTER);
		        
		        appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
		        if(appName == null){
		        	appName = "";
		        }
		        
		        // LoginPlugin.Environmentdebug is sent as the page's flag parameter.
		        loadSdkPage(webView, LoginPlugin.proLoginProcesser.getAppid(), LoginPlugin.appkey, appName, LoginPlugin.Environmentdebug, uid);
			}
		});
	}

	@Override
	@JavascriptInterface
	public void showToast(String toast) {
		SdkUtils.showToast(authLoginActivity.this, toast);
	}

	@Override
	@JavascriptInterface
	public void firstLogin(int code, String content,
			String time, String sign) {
		// content is "userid#guildid": "1001#7" gives userid 1001 and guildid 7, while "1001"
		// leaves guildid null, and that null is stored. Bridge methods run on a WebView background
		// thread, not the UI thread.
		SessionManager.getInstance().setLoginFlag(code);
		String[] arr = content.split("#");
		String userid = arr[0];
		String guildid = null;
		if (arr.length > 1) {
			guildid = arr[1];
		}
		// The game's callback fires before the preferences are written.
		LoginPlugin.loginCallback.login(code, userid, time, sign);
		
		if (code == 0) { // 登陆成功
			spHelper.putString("uid",userid);
			spHelper.putString("guildid", guildid);
			reportLoginResult();
		} else { // 登陆失败
			// Any code other than 0 resets uid to "-1" and guildid to "0".
			spHelper.putString("uid", "-1");
			spHelper.putString("guildid", "0");
			SessionManager.getInstance().hideFloatView();
		}
		
		// The screen closes on success and on failure alike.
		finish();
	}

	@Override
	@JavascriptInterface
	public void autoLogin(int code, String content,
			String time, String sign) {
		SessionManager.getInstance().setLoginFlag(code);
		String[] arr = content.split("#");
		String userid = arr[0];
		String guildid = null;
		if (arr.length > 1) {
			guildid = arr[1];
		}
		// Same flow as firstLogin, but the result goes to auto_login.
		LoginPlugin.loginCallback.auto_login(code, userid, time, sign);
		
		if (code == 0) { // 登陆成功
			spHelper.putString("uid",userid);
			spHelper.putString("guildid", guildid);
			reportLoginResult();
		} else { // 登陆失败
			spHelper.putString("uid", "-1");
			spHelper.putString("guildid", "0");
			SessionManager.getInstance().hideFloatView();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	@JavascriptInterface
	public void showtips(String s) {
		
	}
	
	@Override
	protected void onDestroy() {
		// Removing every child of the parent detaches the WebView before the activity is torn
		// down.
		if(webView != null){
			((ViewGroup) webView.getParent()).removeAllViews();
		}
		
		// Pairs with startFloatService in onCreate.
		SessionManager.getInstance().unbindFloatService(this);
		super.onDestroy();
	}

	/**
	 * 
	 * <p>Description: 登陆成功，报告登陆结果</p>
	 */
	private void reportLoginResult() {
		// Posts to the UI thread because its callers run on the JavaScript bridge thread.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SessionManager.getInstance().showFloatView();
			}
		});
	}
	
	/**
	 * 
	 * <p>Description: 登陆失败，隐藏悬浮窗</p>
	 */
	@SuppressWarnings("unused")
	private static void reportFailure() {
		SessionManager sessionManager = SessionManager.getInstance();
		sessionManager.hideFloatView();
	}
}
