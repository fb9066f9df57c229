/*
 * Full-screen activity that shows one of three web pages in a WebView and exposes methods that the
 * page's JavaScript can call. onCreate does all the setup. It reads the "flag" extra from the
 * launching intent and the stored uid, prepares the WebView and sizes the window to the display.
 * It then loads the page and registers the activity with SessionManager, hiding its float view.
 * The JavaScript callbacks store a guild id, copy a code to the clipboard with a toast, or close
 * the activity; the back key also closes it.
 */
package com.drarovex.guusdk.activity.reward;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.drarovex.guusdk.util2.ResourceUtil;
import com.drarovex.guusdk.util2.SdkUtils;
import com.drarovex.guusdk.util2.SessionManager;
import com.drarovex.guusdk.util2.UserPrefs;
import com.drarovex.guusdk.activity.common.BaseActivity;
import com.drarovex.guusdk.inter.common.BaseInterface;
import com.drarovex.guusdk.inter.common.RewardInterface;
import com.drarovex.guusdk.util.Util;

public class rewardActivity 
extends BaseActivity
implements BaseInterface, RewardInterface 
	{
	private Intent intent;
	
	private WebView webView;
	private ProgressBar progressBar;
	
	ClipboardManager clipboard;
	 
	/**
	 * uid comes from UserPrefs key "uid", appName from the application label and flag from the
	 * launching intent; all three, plus channel, are passed to whichever page loader onCreate
	 * picks.
	 */
	private String uid,appName,flag;
	String channel = null;
	/**
	 * Created in onCreate and reused by changeGuildId, so JavaScript writes land in the same
	 * preferences the uid was read from.
	 */
	UserPrefs prefs;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		    requestWindowFeature(Window.FEATURE_NO_TITLE);		
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			setContentView(ResourceUtil.getLayoutId(this, "guu_webview"));
			intent = this.getIntent();
			flag = intent.getStringExtra("flag");
			progressBar = (ProgressBar) findViewById(ResourceUtil.getId(this, "guu_pb"));
			progressBar.setMax(100);
			webView = (WebView) findViewById(ResourceUtil.getId(this, "guu_webView"));
			appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
			prefs = new UserPrefs(rewardActivity.this);
			uid = prefs.getString("uid");
			// The returned WebView replaces the one found by id, so every later call, including
			// the page load and onDestroy, uses what setupWebView returns.
			webView = setupWebView(this, webView,"guu_reward",progressBar);
			  // Sets the window's height and width to the display's pixel size, fully opaque and
			  // centered, so the page fills the screen.
			  Display display = this.getWindowManager().getDefaultDisplay();
		        Window w = getWindow();
		        WindowManager.LayoutParams lp = w.getAttributes();
		        lp.height = display.getHeight();
		        lp.width  = display.getWidth();
		        lp.alpha  = 1.0f;
		        w.setAttributes(lp);
		        w.setGravity(Gravity.CENTER);
			channel=Util.getChannel(this);
			// Page choice: "reward" loads the gift page, "activities" loads the activities page,
			// and any other value loads the us page. flag must be non-null because equals is
			// called on it.
			if (flag.equals("reward"))
				loadGiftPage(webView, appName, uid,channel);
			else if(flag.equals("activities"))
				loadActivitiesPage(webView, appName, uid,channel);
			else loadUsPage(webView, appName, uid,channel);
			
			// copyCDK writes through this field, so it is only usable once onCreate has reached
			// this line.
			clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
			// Registers this activity with the shared SessionManager, then hides the float view
			// while the page is shown.
			SessionManager.getInstance().addActivity(this);
			SessionManager.getInstance().hideFloatView();
		}
		private void initView() {
			setContentView(ResourceUtil.getLayoutId(this, "guu_webview"));
			intent = this.getIntent();
			flag = intent.getStringExtra("flag");
			progressBar = (ProgressBar) findViewById(ResourceUtil.getId(this, "guu_pb"));
			progressBar.setMax(100);
			webView = (WebView) findViewById(ResourceUtil.getId(this, "guu_webView"));
			appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
			prefs = new UserPrefs(rewardActivity.this);
			uid = prefs.getString("uid");
			webView = setupWebView(this, webView,"guu_reward",progressBar);
			  Display display = this.getWindowManager().getDefaultDisplay();
		        Window w = getWindow();
		        WindowManager.LayoutParams lp = w.getAttributes();
		        lp.height = display.getHeight();
		        lp.width  = display.getWidth();
		        lp.alpha  = 1.0f;
		        w.setAttributes(lp);
		        w.setGravity(Gravity.CENTER);
			channel=Util.getChannel(this);
			if (flag.equals("reward"))
				loadGiftPage(webView, appName, uid,channel);
			else if(flag.equals("activities"))
				loadActivitiesPage(webView, appName, uid,channel);
			else loadUsPage(webView, appName, uid,channel);
			
			clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
			SessionManager.getInstance().addActivity(this);
		}
     @Override
     public void onBackPressed() {
    	 // finish() is called before the default back handling, so the activity closes whatever
    	 // super.onBackPressed does.
    	 finish();
    	super.onBackPressed();
     }
		@Override
		@JavascriptInterface
		public void showToast(String message) {
		}
	@Override
		@JavascriptInterface
		public void changeGuildId(String guildId) {
	    	// Stored under "guildid" in the same UserPrefs instance that supplied uid.
	    	prefs.putString("guildid", guildId);
		}
	
	@Override
	@JavascriptInterface
	public void showtips(String tips) {
	}

	

	@Override
	@JavascriptInterface
	public void finishCurrentActivity(String... args) {
	finish();
	System.out.println("finishCurrentActivity-------------------------");
	}


	  /**
	   * The back key is consumed by finishing and returns true; every other key returns false
	   * without calling super, leaving the event to the rest of the system's dispatch.
	   */
	  @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        boolean handled = false;  
	        
	        switch (keyCode) {              
	        case KeyEvent.KEYCODE_BACK:  
	            finish();  
	            handled = true;  
	            break;  
	        default:  
	            handled = false;  
	            break;  
	        }  
	        return handled;  
	    }  
	  @Override
		protected void onDestroy() {
			// The WebView's parent has all its children removed before super.onDestroy runs.
			if (webView != null) {
				((ViewGroup) webView.getParent()).removeAllViews();
			}
			super.onDestroy();
		}
	
	@Override
	@JavascriptInterface
	public void copyCDK(String cdk, String tips) {
		System.out.println("copyCDK------------------------------");
		// For example, copyCDK("ABC", "copied") puts ABC on the clipboard and then shows a toast
		// reading "copied".
		clipboard.setText(cdk); 
		SdkUtils.showToast(this, tips);
	}
}
