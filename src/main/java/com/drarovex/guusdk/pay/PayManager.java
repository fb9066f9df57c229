/*
 * Keeps one lazily created instance whose map ties each supported PayType to its handler: Alipay
 * and the two Pribetra channels. pay builds a PayRequest from the context, intent and JS text,
 * picks the handler by the request's pay type, and runs it. It then sends the result to the
 * caller's Handler as message what 0 and also returns it.
 */
package com.drarovex.guusdk.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.drarovex.guusdk.pay.alipay.AlipayHandler;
import com.drarovex.guusdk.pay.handler.PayHandler;
import com.drarovex.guusdk.pay.type.PayType;
import com.drarovex.guusdk.pay.pribetra.PribetraWechatHandler;
import com.drarovex.guusdk.pay.pribetra.PribetraYinlianHandler;
import com.drarovex.guusdk.vo.PayRequest;
import com.drarovex.guusdk.vo.PayResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付引擎
 *
 */
public final class PayManager {
	
	/**
	 * 支付处理器映射
	 */
	private Map<PayType, PayHandler> handlers;

	/**
	 * 单例模式防止反复创建
	 */
	private static PayManager instance;
	/**
	 *构造器（初始化支付处理器）
	 */
	private PayManager() {
		handlers = new HashMap<PayType, PayHandler>();
		init();
	}

	/**
	 * 支付处理器初始化
	 */
	private void init() {
		System.out.println("init------------");
		// put replaces an entry with the same key, so running init again swaps in new handlers
		// instead of adding more.
		handlers.put(PayType.ALIPAY, new AlipayHandler());
		handlers.put(PayType.PRIBETRA_WECHAT, new PribetraWechatHandler());
		handlers.put(PayType.PRIBETRA_YINLIAN, new PribetraYinlianHandler());
	}
	
	/**
	 * 获得实例
	 */
	public synchronized static PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}
	/**
	 * 支付处理器重建
	 */
	private static void reinit() {
		getInstance().init();
	}
	
	/**
	 * 支付控制引擎处理
	 */
	public final PayResponse pay(Context context, Handler handler, Intent intent, String jsContent) {
		PayRequest request = PayRequest.valueOf(context, intent, jsContent);
		// valueOf takes the constant name such as "ALIPAY", not the lower-case name field. An
		// unknown name throws IllegalArgumentException, and a type with no handler, e.g. WECHAT,
		// makes get return null and throws NullPointerException.
		PayResponse response = handlers.get(PayType.valueOf(request.getPayType()))
			 .execute(request, handler, new Object());
		// Each call queues its own message to the handler's looper, as pay() runs on a worker thread.
		Message message = handler.obtainMessage(0, response);
		handler.sendMessage(message);
		return response;
	}
}
