/*
 * Static entry point for payments. init caches a processor holding appid and WeChat appid and
 * reads up to two optional flags. Those flags select the order and auth URLs. pay, meant to follow
 * init, stores the callback and opens PayActivity with the order fields as intent extras. The
 * callback stays available through getPayCallback.
 */
package com.drarovex.guusdk.api.pay;

import android.app.Activity;
import android.content.Intent;

import com.drarovex.guusdk.constants.SdkConfig;
import com.drarovex.guusdk.activity.pay.PayActivity;
import com.drarovex.guusdk.inter.pay.IPayCallback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 1.请初始化 PayPlugin.init(activity,appid,wx_appid); 
 * 2.支付请执行 PayPlugin.pay(activity, callback, ...);
 * 
 * 
 */
public class PayPlugin {
	public static PayPlugin propayProcesser;
	
	/**
	 * Static and replaced by each pay call, so only the most recent caller's callback is
	 * reachable.
	 */
	private static IPayCallback payCallback = null;

	public static boolean debug = false;
	
	public static boolean Environmentdebug = false;

	public static String GET_ORDER_ADDRESS;

	public static String APP_AUTH_URL;

	private String appid;

	private String wxAppid;

	private static ConcurrentHashMap<String, PayPlugin> processers = new ConcurrentHashMap<String, PayPlugin>();

	public static void init(Activity activity, String appId, String wx_appId,
			boolean... debugValue) {
		propayProcesser=PayPlugin.getProcesser(appId, wx_appId);
		// The first optional value sets debug and the second sets Environmentdebug; any omitted
		// value keeps its previous static setting.
		if (debugValue.length > 0) {
			debug = debugValue[0];
			if(debugValue.length > 1){
				Environmentdebug = debugValue[1];
			}
		}
		if(Environmentdebug){
			// String.format with no arguments returns the template with only escapes such as %%
			// resolved.
			GET_ORDER_ADDRESS = String.format(SdkConfig.PAY_ORDER_URL);
			// Example: appId "123" in debug gives SdkConfig.LOGIN_AUTH_URL + "123.do", the same
			// scheme LoginPlugin uses.
			APP_AUTH_URL=SdkConfig.LOGIN_AUTH_URL + appId +".do";
		}else{
			GET_ORDER_ADDRESS = String.format(SdkConfig.PAY_ORDER_URL_ALT);
			APP_AUTH_URL=SdkConfig.VERIFY_APP_URL_ALT + appId +".do";
		}
		
	}

	public static IPayCallback getPayCallback() {
		return payCallback;
	}

	public static void setPayCallback(IPayCallback callback) {
		payCallback = callback;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean debug) {
		PayPlugin.debug = debug;
	}
	
	public static boolean isEnvironmentdebug() {
		return Environmentdebug;
	}

	public static void setEnvironmentdebug(boolean environmentdebug) {
		Environmentdebug = environmentdebug;
	}

	public static void pay(Activity activity, IPayCallback callback,
			String subject, String body, String subPrice, String privateInfo) {
		payCallback = callback;
		Intent intent = new Intent();
		// Null subject, body and privateInfo become "", but subPrice is passed through as given
		// and may be null.
		if (subject == null) intent.putExtra("subject", "");
		else intent.putExtra("subject", subject);
		if (body == null) intent.putExtra("body", "");
		else intent.putExtra("body", body);
		intent.putExtra("price", subPrice);
		if (privateInfo == null) intent.putExtra("privateInfo", "");
		else intent.putExtra("privateInfo", privateInfo);
		intent.setClass(activity, PayActivity.class);
		// Request code 0; the result returns to the calling activity's onActivityResult.
		activity.startActivityForResult(intent, 0);
	}

	public String getAppid() {
		return appid;
	}

	public String getWx_appid() {
		return wxAppid;
	}

	/************************************* 
	 * 工厂创建方式 
	 * valueOf 利用构造方法创建PayPlugin对象 
	 * 参数依次为 appid wx_appid
	 * *****************************************/
	public static PayPlugin valueOf(String appid, String wx_appid) {
		PayPlugin processer = new PayPlugin();
		processer.appid = appid;
		processer.wxAppid = wx_appid;
		return processer;
	}

	/************************************* 
	 * 工厂创建方式 
	 * getProcesser 按appid缓存 + 创建PayPlugin对象 
	 * 参数依次为 appid wx_appid
	 * *****************************************/
	public static PayPlugin getProcesser(String appid, String wx_appid) {
		// The first registration per appid wins. For example, getProcesser("a","wx1") then
		// getProcesser("a","wx2") returns the instance holding wx1.
		PayPlugin processer = processers.get(appid);
		if (processer == null) {
			processer = PayPlugin.valueOf(appid, wx_appid);
			PayPlugin processer2 = processers.putIfAbsent(appid, processer);
			if (processer2 != null) {
				processer = processer2;
			}
		}
		return processer;
	}

	@Override
	public final String toString() {
		// The label reads "PayFactory" rather than the class name.
		return "PayFactory [appid=" + appid + ", wx_appid=" + wxAppid + "]";
	}
}
