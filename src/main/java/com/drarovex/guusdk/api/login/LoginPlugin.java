/*
 * Static entry points for the login flow. init resolves the channel id and caches a processor for
 * the appid. It then picks the auth URL from the debug flag and starts a background thread that
 * fetches the appkey and sets mInitFinishFlag. loginUI, meant to follow init, stores the callback
 * and opens authLoginActivity. The lifecycle hooks show, hide or unbind the float view through
 * SessionManager depending on login state and whether the app is in the foreground.
 */
package com.drarovex.guusdk.api.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drarovex.guusdk.constants.SdkConfig;
import com.drarovex.guusdk.http.HttpUtil;
import com.drarovex.guusdk.util2.SdkUtils;
import com.drarovex.guusdk.util2.SessionManager;
import com.drarovex.guusdk.activity.login.authLoginActivity;
import com.drarovex.guusdk.inter.login.ILoginCallback;
import com.drarovex.guusdk.json.JSONException;
import com.drarovex.guusdk.json.JSONObject;
import com.drarovex.guusdk.util.Util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 初始化：LoginPlugin.init(activity, appid);
 * 登录界面：  LoginPlugin.loginUI(activity, callback);
 * 
 * 
 */
public class LoginPlugin {
	
	/**
	 * Holds the processor for the appid given to the most recent init call.
	 */
	public static LoginPlugin proLoginProcesser;
	
	/**
	 * Static and overwritten by each loginUI call, so only the latest caller's callback is kept.
	 */
	public static ILoginCallback loginCallback = null;
	
	/**
	 * Static and only changed when a value is passed, so an init without the optional argument
	 * keeps whatever value was set before.
	 */
	public static boolean Environmentdebug = false;

	/**
	 * Example: with Environmentdebug true and appid "123", this becomes SdkConfig.LOGIN_AUTH_URL +
	 * "123.do".
	 */
	public static String LOGIN_AUTH_URL;

	/**
	 * Stays "" until the request parses. It is assigned before validation, so it can hold the text
	 * "null" while mInitFinishFlag is false.
	 */
	public static volatile String appkey = "";

	/**
	 * Written by the background thread in init and starts false, so a caller reading it right
	 * after init sees false until the request finishes; volatile, so the login screen sees it.
	 */
	public static volatile boolean mInitFinishFlag = false;
	
	private static String channelId = null;
	
	private String appid;/*appid参数*/

	/**
	 * Keyed by appid, so getProcesser hands out a single instance per appid even when threads
	 * race.
	 */
	private static ConcurrentHashMap<String, LoginPlugin> processers = new ConcurrentHashMap<String, LoginPlugin>();

	public static void init(final Activity activity,final String appid, final boolean... debugvalue){
		channelId = Util.getChannel(activity);
		// A null channel falls back to "0", so getThChannelId returns non-null once init has run.
		if(channelId == null){
			channelId = "0";
		}
		proLoginProcesser=LoginPlugin.getProcesser(appid);
		// Only the first optional argument is read; any further values are ignored.
		if(debugvalue.length > 0){
			Environmentdebug = debugvalue[0];
		}
		if(Environmentdebug){
			LOGIN_AUTH_URL=SdkConfig.LOGIN_AUTH_URL + appid +".do";
		}else{
			LOGIN_AUTH_URL=SdkConfig.VERIFY_APP_URL_ALT + appid +".do";
		}
		
        // 后台请求appkey，成功后标记初始化完成
        new Thread(new Runnable() {
            @Override
            public void run() {
            	// Posts an empty body; a null response marks init as not finished and ends the
            	// thread.
            	byte[] data = HttpUtil.postForBytes(LOGIN_AUTH_URL, "");
    				if (data == null) {
    					mInitFinishFlag = false;
    					return;
    				}
    				String authCode = new String(data);
    				 try {
						JSONObject cJsonObject = new JSONObject(authCode);
						String d = cJsonObject.get("data").toString();
						LoginPlugin.appkey = d;
					        // Init counts as finished only when the "data" value is non-null and
					        // not the text "null".
					        if(LoginPlugin.appkey!=null && !LoginPlugin.appkey.equals("null"))
						       mInitFinishFlag = true;
					   else {
						mInitFinishFlag = false;
						   }
					} catch (JSONException e) {
						e.printStackTrace();
						mInitFinishFlag=false;
					}
    				
            }
        
        }).start();
	}

	public static void loginUI(Activity activity, ILoginCallback callback) {
		loginCallback = callback;
		Intent intent = new Intent();
		intent.setClass(activity, authLoginActivity.class);
		// Request code 0; the login result comes back through the calling activity's
		// onActivityResult.
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 退出时调用
	 */
	public static void onExit(Activity activity) {
		SessionManager.getInstance().logout(activity);
	}

	/**************************************
	 * 调用生命周期 方法名 说明 参数 备注 onResume 执行onResume操作 Activity对象
	 *****************************************/
	public static void onResume(Activity activity) {
		// A login flag of 0 restarts the float view, but only while the app is in the foreground;
		// any other value dismisses it.
		if (SessionManager.getInstance().getLoginFlag() == 0) {
			if(SessionManager.getInstance().isAppInForeground(activity)){
				SessionManager.getInstance().restartFloatView();
			}
		} else {
			SessionManager.getInstance().dismissFloatView();
		}
	}

	/**************************************
	 * 调用生命周期 方法名 说明 参数 备注 onPause 执行onPause操作 Activity对象
	 *****************************************/
	public static void onPause(Activity activity) {
		// onPause and onStop apply the same rule: dismiss the float view only once the app has
		// left the foreground.
		if (!SessionManager.getInstance().isAppInForeground(activity)) {
			SessionManager.getInstance().dismissFloatView();
		}
	}

	public static void onStop(Activity activity) {
		if(!SessionManager.getInstance().isAppInForeground(activity)){
			SessionManager.getInstance().dismissFloatView();
		}
	}

	/**************************************
	 * 调用生命周期 方法名 说明 参数 备注 onDestroy 执行onDestory操作 Activity对象
	 *****************************************/
	public static void onDestroy(Activity activity) {
		SessionManager.getInstance().unbindFloatService(activity);
	}


	public String getAppid() {
		return appid;
	}


	/**************************************
	 * 工厂创建方式 valueOf 利用构造方法创建LoginPlugin对象 appid
	 * *****************************************/
	public static LoginPlugin valueOf(String appid) {
		// Always builds a fresh instance with no caching; getProcesser adds the per-appid cache on
		// top.
		LoginPlugin processer = new LoginPlugin();
		processer.appid = appid;
		return processer;
	}

	/**************************************
	 * 工厂创建方式 getProcesser 按appid缓存 + 创建LoginPlugin对象
	 * *****************************************/
	public static LoginPlugin getProcesser(String appid) {
		LoginPlugin processer = processers.get(appid);
		if (processer == null) {
			processer = LoginPlugin.valueOf(appid);
			// If another thread stored an instance first, putIfAbsent returns it and that one is
			// used, so callers never keep two instances for one appid.
			LoginPlugin processer2 = processers.putIfAbsent(appid, processer);
			if (processer2 != null) {
				processer = processer2;
			}
		}
		return processer;
	}
	
	public static boolean isEnvironmentdebug() {
		return Environmentdebug;
	}

	public static void setEnvironmentdebug(boolean environmentdebug) {
		Environmentdebug = environmentdebug;
	}
	
	public static String getThChannelId(Context context){
		// Before init this shows a toast and still returns null.
		if(channelId == null){
			SdkUtils.showToast(context, "请初始化SDK再获取渠道号!");
		}
		return channelId;
	}
	
	public static void setThChannelId(String thChannelId){
		// A later init call replaces this value with the result of Util.getChannel.
		channelId = thChannelId;
	}

}
