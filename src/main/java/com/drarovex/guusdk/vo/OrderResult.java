/*
 * Holds the outcome of placing an order: its number, creation time, cancel URL, pay type, state
 * and an attached PayResult. The fields are reached only through getters and setters.
 */
package com.drarovex.guusdk.vo;

public class OrderResult {
	private String orderNumber;
	private long currenttime;
	private String cancelUrl;
	private String payType;
	private String orderState;
	private PayResult payresult;
	/**
	 * Leaves every field at its default, with null strings and a zero time, for callers that fill
	 * it through setters.
	 */
	public OrderResult(){
		
	}
	/**
	 * Stamps currenttime with the current wall-clock milliseconds. payType, orderState and
	 * payresult stay null until they are set.
	 */
	public OrderResult(String orderNumber,String cancelUrl){
		this.orderNumber=orderNumber;
		this.currenttime=System.currentTimeMillis();
		this.cancelUrl=cancelUrl;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public long getCurrenttime() {
		return currenttime;
	}
	public void setCurrenttime(long currenttime) {
		this.currenttime = currenttime;
	}
	public String getCancelUrl() {
		return cancelUrl;
	}
	public void setCancelUrl(String cancelUrl) {
		this.cancelUrl = cancelUrl;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	
	public PayResult getPayresult() {
		return payresult;
	}
	public void setPayresult(PayResult payresult) {
		this.payresult = payresult;
	}
	/**
	 * Final, so subclasses cannot change this debug text. payresult is shown through its own
	 * toString, or as "null".
	 */
	@Override
	public final String toString() {
		return "OrderResult [payresult=" + payresult + ", orderState="
				+ orderState + ", orderNumber=" + orderNumber
				+ ", currenttime=" + currenttime + ", cancelUrl=" + cancelUrl
				+ ", payType=" + payType + "]";
	}
	
}
