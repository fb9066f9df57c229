/*
 * Holds a payment result. valueOf sets the order number, pay type, cancel URL and extra info, and
 * the callback body and integer status are set afterwards through setters.
 */
package com.drarovex.guusdk.vo;

public class PayResponse {
	private  String orderNumber;
	private  String payType;
	private  String cancelUrl;
	private  String extraInfo;
	private  String body;//回调消息
	private  int payStatus;//支付状态
	
	public  String getOrderNumber() {
		return orderNumber;
	}

	public  void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public  String getPayType() {
		return payType;
	}

	public  void setPayType(String payType) {
		this.payType = payType;
	}

	public  String getCancelUrl() {
		return cancelUrl;
	}

	public  void setCancelUrl(String cancelUrl) {
		this.cancelUrl = cancelUrl;
	}

	public  String getExtraInfo() {
		return extraInfo;
	}

	public  void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	
	/**
	 * Fills only the four identifying fields. body stays null and payStatus stays 0 until their
	 * setters are called.
	 */
	public static PayResponse valueOf(String orderNumber,String payType,String cancelUrl,String extraInfo) {
		PayResponse order = new PayResponse();
		order.orderNumber = orderNumber;
		order.payType = payType;
		order.cancelUrl = cancelUrl;
		order.extraInfo = extraInfo;
		return order;
	}
	
	public  int getPayStatus() {
		return payStatus;
	}

	public  void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public  String getBody() {
		return body;
	}

	public  void setBody(String body) {
		this.body = body;
	}

	/**
	 * Final debug text listing all six fields, with payStatus as its raw integer.
	 */
	@Override
	public final String toString() {
		return "PayResponse [orderNumber=" + orderNumber + ", payType="
				+ payType + ", cancelUrl=" + cancelUrl + ", extraInfo="
				+ extraInfo + ", body=" + body + ", payStatus=" + payStatus
				+ "]";
	}
}
