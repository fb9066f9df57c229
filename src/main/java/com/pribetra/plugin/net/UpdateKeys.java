/*
 * Names the keys from download_url to lowest_ver as mutable public static strings that code
 * references by field.
 */
package com.pribetra.plugin.net;

public class UpdateKeys {
	
	public static String reservedFirst = "";
	public static String reservedSecond = "";
	public static String downloadUrl = "download_url";
	public static String apk = "apk";
	public static String payTypeDic = "pay_type_dic";
	public static String wxpay = "wxpay";
	public static String psRooturl = "ps_rooturl";
	public static String lowestVer = "lowest_ver";

}
