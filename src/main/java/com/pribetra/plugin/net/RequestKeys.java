/*
 * Collects the field-name strings used for login, account, identity, card and redirect data, each
 * as a public static String that code reads by name.
 */
package com.pribetra.plugin.net;

public class RequestKeys {
	
	/**
	 * These are mutable statics: any assignment replaces the key globally, and each use reads the
	 * current value rather than a compiled-in copy.
	 */
	public static String loginTicket = "login_ticket";
	public static String payTicket = "pay_ticket";
	public static String reservedAfterPayTicket = "";
	public static String reservedBeforeLoginPwd = "";
	public static String loginPwd = "login_pwd";
	public static String reservedAfterLoginPwd = "";
	public static String accountAmt = "account_amt";
	public static String canUsedAmt = "can_used_amt";
	public static String accountJpoint = "account_jpoint";
	public static String canUsedJpoint = "can_used_jpoint";
	public static String accountWealth = "account_wealth";
	public static String realName = "real_name";
	public static String idCardNo = "id_card_no";
	/**
	 * mobile_no and phone_no are two separate keys held in separate fields, not aliases of one
	 * another.
	 */
	public static String mobileNo = "mobile_no";
	public static String phoneNo = "phone_no";
	public static String year = "year";
	public static String month = "month";
	public static String day = "day";
	public static String reservedAfterDay = "";
	public static String certType = "cert_type";
	public static String certNo = "cert_no";
	public static String validDate = "valid_date";
	public static String cardsData = "cards_data";
	/**
	 * Unlike its siblings, this field's name is upper-case while its value is lower-case, so code
	 * must refer to RequestKeys.URL.
	 */
	public static String URL = "url";
	public static String reservedAfterUrl = "";
	public static String extCodeImg = "ext_code_img";
	public static String loginExtCode = "login_ext_code";
	public static String loginExtCodeFlag = "login_ext_code_flag";
	public static String billStatus = "bill_status";
	public static String cardRecordId = "card_record_id";
	public static String returnMsg = "return_msg";
	public static String loginExtFlag = "login_ext_flag";
	public static String redirectUrl = "redirect_url";
	public static String hyAuthUid = "hy_auth_uid";
	public static String preAuthUid = "pre_auth_uid";
	public static String deviceId = "device_id";
	public static String authCardType = "auth_card_type";
	public static String isdirectPayPage = "isdirect_pay_page";
	public static String verifyCode = "verify_code";

}
