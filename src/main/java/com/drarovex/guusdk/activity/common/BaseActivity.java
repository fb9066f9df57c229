/*
 * Base activity that gives SDK screens a configured WebView and helpers that build and load the
 * SDK's web pages. setupWebView turns on JavaScript, database and DOM storage, keeps navigation to
 * the pay-bridge or "us" host inside the WebView, and sends all other URLs to an external app. It
 * also drives an optional progress bar and registers the caller's JavaScript bridge object. The
 * load methods join SdkConfig base URLs with query parameters. Most of them post the load to the
 * UI thread, but loadSdkPage loads on the calling thread. setupWebView should run before any load
 * method so the clients and bridge are attached when the page loads.
 */
package com.drarovex.guusdk.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drarovex.guusdk.constants.SdkConfig;
import com.drarovex.guusdk.inter.common.BaseInterface;
import com.drarovex.guusdk.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaseActivity extends Activity {

	/**
	 * Returns the same WebView it was given, now configured. pb may be null, and then progress
	 * updates are ignored.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public final WebView setupWebView(final BaseInterface webinterface,
			WebView webView, String jsInterfaceName, final ProgressBar pb) {
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		
		// 数据库存储API生效
		webSettings.setDatabaseEnabled(true);
		// getDir creates the app-private "database" directory if it is missing, and its path
		// becomes the WebView database location.
		String dir = getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		// 缓存数据库文件路径
		webSettings.setDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebViewClient() {
			// Both branches return true, which cancels the WebView's own navigation, so the SDK
			// branch must call loadUrl itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 只有SDK自己的页面带着JS接口加载，其他网址交给浏览器
				if (isSdkPage(url)) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (pb != null) {
					pb.setProgress(newProgress);
					// The bar is hidden once progress reaches 100, and nothing here shows it
					// again, so later loads only update a hidden bar.
					if (newProgress == 100) {
						pb.setVisibility(View.GONE);
					}
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			// 覆盖WebChromeClient类onExceededDatabaseQuota方法
			@Override
			@Deprecated
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// The quota is raised to 5 * 1024 * 1024 = 5,242,880 bytes, whatever estimatedSize
				// asks for.
				quotaUpdater.updateQuota(5 * 1024 * 1024);
				super.onExceededDatabaseQuota(url, databaseIdentifier,
						currentQuota, estimatedSize, totalUsedQuota,
						quotaUpdater);
			}

		});
		// Page scripts reach the bridge object's @JavascriptInterface methods as
		// window.<jsInterfaceName>.
		webView.addJavascriptInterface(webinterface, jsInterfaceName);

		return webView;
	}

	/**
	 * Only hosts are compared, so scheme, port and path are ignored. A URL with no host, such as
	 * "about:blank", gives null and returns false.
	 */
	private static boolean isSdkPage(String url) {
		String host = Uri.parse(url).getHost();
		return host != null && (host.equals(Uri.parse(SdkConfig.PAY_BRIDGE_URL).getHost())
				|| host.equals(Uri.parse(SdkConfig.ServerUrls.US_URL).getHost()));
	}

	/**
	 * 
	 * <p>
	 * Description: 加载appid游戏平台网页
	 * </p>
	 */
	public final void loadAppPage(final WebView myWebView,
			final String appid, final boolean flag, final String uid) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// flag prints as true or false. With appid "42", flag false and uid "-1", the
				// result is PAY_BRIDGE_URL?appid=42&flag=false&uid=-1.
				String url = SdkConfig.PAY_BRIDGE_URL + "?appid=" + appid + "&flag="+ flag + "&uid=" + uid;
				myWebView.loadUrl(url);
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Description: 加载默认页面
	 * </p>
	 */
	private void loadDefaultPage(final WebView myWebView) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				myWebView.loadUrl(SdkConfig.YEEPAY_CHOOSE_URL);
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Description: 加载SDK页面
	 * </p>
	 */
	public final void loadSdkPage(final WebView myWebView,
			final String appid, final String appkey, final String appName, final boolean flag, final String uid) {
		// The query is appended right after LOGIN_BRIDGE_URL with no separator added, so any "?"
		// must come from that constant. Only appName is percent-encoded; appkey, uid and the
		// channel from Util.getChannel go in as they are.
		String channel = Util.getChannel(this);
		String url = SdkConfig.LOGIN_BRIDGE_URL + "appid=" + appid + "&appkey="
				+ appkey + "&appName=" + Uri.encode(appName) + "&flag=" + flag + "&uid="+ uid +"&platform_guildid=" + channel;
		myWebView.loadUrl(url);
	}

	/**
	 * 
	 * <p>
	 * Description: 加载礼包
	 * </p>
	 */
	public final void loadGiftPage(final WebView myWebView,
			final String appName, final String uid, final String guildid) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String gName;
				try {
					// URLEncoder turns a space into "+", while Uri.encode in loadSdkPage gives
					// "%20". UTF-8 is always supported in Java, so the catch is not reached in
					// practice.
					gName = URLEncoder.encode(appName, "utf-8");
					String url = SdkConfig.ServerUrls.GIFT_URL + "game="
							+ gName + "&userid=" + uid + "&guildid=" + guildid;
					myWebView.loadUrl(url);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Description: 活动
	 * </p>
	 */
	public final void loadActivitiesPage(final WebView myWebView,
			final String appName, final String uid, final String guildid) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String gName;
				try {
					gName = URLEncoder.encode(appName, "utf-8");
					// Same pattern as loadGiftPage, only with ACTIVITIES_URL as the base.
					String url = SdkConfig.ServerUrls.ACTIVITIES_URL + "game=" + gName + "&userid=" + uid + "&guildid=" + guildid;
					myWebView.loadUrl(url);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Description: 关于我们
	 * </p>
	 */
	public final void loadUsPage(final WebView myWebView,
			final String appName, final String uid, final String guildid) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String gName;
				try {
					gName = URLEncoder.encode(appName, "utf-8");	
					// US_URL's host is one of the two that isSdkPage accepts, so links inside this
					// page stay in the WebView.
					String url = SdkConfig.ServerUrls.US_URL + "game="
							+ gName + "&userid=" + uid + "&guildid=" + guildid;
					myWebView.loadUrl(url);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
