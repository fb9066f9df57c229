/*
 * Gathers one payment's order id, merchant, amount, card number, bank name, status and URL; the
 * bank name is the only value callers can read back.
 */
package com.pribetra.plugin.data;

public class PayRequest {

	private String orderId;
	private String merchant;
	private int amount;
	private String cardNo;
	private String bankName;
	private int status;
	private String url;
	
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

}
