/*
 * Holds the string keys the payment code uses to name request and response fields, as public
 * static fields, so callers refer to a key by field name rather than retyping its text.
 */
package com.pribetra.plugin.net;

public class PayKeys {
	
	/**
	 * The fields are not final, so the compiler cannot inline them. Each use reads the field at
	 * run time, and an assignment anywhere changes the key for all later readers.
	 */
	public static String tokenId = "token_id";
	public static String agentId = "agent_id";
	public static String agentName = "agent_name";
	public static String agentBillId = "agent_bill_id";
	public static String hyBillNo = "hy_bill_no";
	public static String payType = "pay_type";
	public static String note = "note";
	public static String reservedAfterNote = "";
	public static String totalAmt = "total_amt";
	public static String reservedAfterTotalAmt = "";
	public static String goodsName = "goods_name";
	public static String goodsNote = "goods_note";
	public static String goodsNum = "goods_num";
	public static String bkAuthList = "bk_auth_list";
	public static String bkAuthId = "bk_auth_id";
	public static String bkShortCode = "bk_short_code";
	public static String bkShortInfo = "bk_short_info";
	public static String authShortBkCode = "auth_short_bk_code";
	public static String cardShortBkCode = "card_short_bk_code";
	public static String bkInputs = "bk_inputs";
	public static String bkCardNo = "bk_card_no";
	public static String reservedAfterBkCardNo = "";
	public static String bkCardType = "bk_card_type";
	public static String bkCode = "bk_code";
	public static String notifyAgentRet = "notify_agent_ret";
	public static String autoNotify = "auto_notify";
	public static String payExtFlag = "pay_ext_flag";
	public static String ucardInputFlag = "ucard_input_flag";
	public static String param = "param";
	public static String payExtCode = "pay_ext_code";
	public static String isAfresh = "is_afresh";
	public static String cardInfo = "card_info";
	public static String cardParList = "card_par_list";
	/**
	 * From here through pwdValidRegex the keys are capitalised words without underscores, unlike
	 * the lower-case, underscore-separated keys above, so lookups must match this exact spelling
	 * and case.
	 */
	public static String noHas = "NoHas";
	public static String noMinLen = "NoMinLen";
	public static String noMaxLen = "NoMaxLen";
	public static String noCharacterSet = "NoCharacterSet";
	public static String noValidRegex = "NoValidRegex";
	public static String reservedAfterNoValidRegex = "";
	public static String pwdMinLen = "PwdMinLen";
	public static String pwdMaxLen = "PwdMaxLen";
	public static String pwdCharacterSet = "PwdCharacterSet";
	public static String pwdValidRegex = "PwdValidRegex";
	public static String logMsg = "log_msg";
	public static String logLevel = "log_level";

}
