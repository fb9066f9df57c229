/*
 * Lists the payment methods, each with a lower-case identifier in its name field; PayManager
 * resolves constants by their enum name, not by this field.
 */
package com.drarovex.guusdk.pay.type;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付方式
 */
public enum PayType {

	/**支付宝充值功能*/
	ALIPAY("alipay"),
	/**微信支付*/
	WECHAT("wechatpay"),
        /**微信网页支付*/
        WECHAT_WEB_PAGE("wechat_web_page"),
	/**易联支付*/
	EASYLINK("yilianpay"),
	/**易宝支付*/
	YEEPAY("yeepay"),
	/**Pribetra－微信*/
        PRIBETRA_WECHAT("pribetra_wechatpay"),
        /**Pribetra－银联*/
	PRIBETRA_YINLIAN("pribetra_yinlian"),
	;
	
	/**
	 * 标识
	 */
	public final String name;
	
	/**
	 * 构造器
	 */
	PayType(String name) {
		this.name = name;
	}
	
	private Map<String, Object> toMap(){
		Map<String, Object> map = new HashMap<String, Object>();
		// key holds the constant name such as ALIPAY, and name holds the identifier such as
		// alipay.
		map.put("key", name());
		map.put("name", name);
		return map;
	}

}
