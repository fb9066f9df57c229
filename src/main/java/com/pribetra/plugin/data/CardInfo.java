/*
 * Collects a card's holder, type, number, name, code and PIN through setters only; the class
 * declares no getters, so it exposes none of these values itself.
 */
package com.pribetra.plugin.data;

public class CardInfo {
	
	private String cardHolder;
	private String cardType;
	private String cardNumber;
	private String cardName;
	private String code;
	private String pin;
	
	public void setPin(String pin) {
		this.pin = pin;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	
	public void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}

}
