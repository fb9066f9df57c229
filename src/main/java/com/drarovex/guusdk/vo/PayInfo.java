/*
 * Carries the fields of one payment as public strings, all set by the constructor, with the price
 * kept as text and never parsed.
 */
package com.drarovex.guusdk.vo;

public class PayInfo {
	public String appid;
	public String payType; 
	/** 产品名称 */
	public String subject; 
	/** 产品描述 */
	public String body;
	/** 产品价格 */
	public String price;
	/** 私有数据 */
	public String privateInfo;
	/** 扩展字段 */
	public String extraInfo;
	/** 用户信息 */
	public String userInfo;
	/**
	 * Copies each argument into its matching field in order, without checks.
	 */
	public PayInfo(String appid, String payType, String subject, String body,
			String price, String privateInfo, String extraInfo, String userInfo) {
		this.appid = appid;
		this.payType = payType;
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.privateInfo = privateInfo;
		this.extraInfo = extraInfo;
		this.userInfo = userInfo;
	}

}
