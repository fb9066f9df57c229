/*
 * Central SDK settings: a nested class picks one base host from each of three candidate lists, and
 * the outer class appends fixed paths to build the bridge, order and verification endpoints.
 * Moving a base index changes every endpoint built from that list at once. Result codes, status
 * strings, the channel code, retry and timeout numbers, and Chinese user messages sit beside them.
 * The messages cover SDK initialization failure, a missing payment client and an unknown payment
 * type.
 */
package com.drarovex.guusdk.constants;

public final class SdkConfig {
	
		public static final class ServerUrls {
			public static final String US_URL = "http://www.portal.example/sdk/us.jsp?";
			public static final String GIFT_URL = "http://www.portal.example/sdk/gift.jsp?";
			public static final String ACTIVITIES_URL = "http://www.portal.example/sdk/activities.jsp?";
			static String[] GAME_SERVER_URLS = {
				"http://203.0.113.10:30001/",
				"http://203.0.113.10:30004/",
				"http://192.168.1.66:8888/",
				"http://staging.devhost.example:30006/"
			};
			static String[] CSDK_URLS = {
					"http://api1.portal.example/",
					"http://api2.portal.example/",
			};
			static String[] TEST_URLS = {
					"http://staging.devhost.example:30007/",
					"http://192.168.1.66:8080/"
			};
			/**
			 * Indexes are zero-based, so this takes the second game-server entry. An index past an
			 * array's end would make class initialization fail.
			 */
			static final String SERVER_BASE_URL = GAME_SERVER_URLS[1];
			static final String CSDK_BASE_URL = CSDK_URLS[1];
			static final String TEST_BASE_URL = TEST_URLS[0];
		}
	
    /**
     * Built once when the class loads. For example, the base chosen above followed by
     * "view/paybridge.jsp".
     */
    public static final String PAY_BRIDGE_URL = ServerUrls.SERVER_BASE_URL + "view/paybridge.jsp";
    public static final String YEEPAY_CHOOSE_URL = ServerUrls.SERVER_BASE_URL + "view/yeepay_way_choose.jsp";
    public static final String LOGIN_BRIDGE_URL = ServerUrls.SERVER_BASE_URL + "view/loginbridge.jsp?";
    public static final String PAY_ORDER_URL = ServerUrls.CSDK_BASE_URL + "pay/order-create.do";
    /**
     * The _ALT endpoints pair the same paths with the test base instead of the CSDK base.
     */
    public static final String PAY_ORDER_URL_ALT = ServerUrls.TEST_BASE_URL + "pay/order-create.do";
    public static final String LOGIN_AUTH_URL = ServerUrls.CSDK_BASE_URL + "app/verify/";
    public static final String VERIFY_APP_URL_ALT = ServerUrls.TEST_BASE_URL + "app/verify/";

    public static final int SUCCESS = 200;
    public static final int ERROR = 400;
    
    public static final String CHANNEL_CODE = "01";
    
    public static final String UTF_8 = "UTF-8";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAIL = "fail";
    
    public static final int RETRY_COUNT = 5;
    public static final int CONNECT_TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 5000;
    public static final int TIMEOUT_LONG = 600000;
    
    public static final String ERROR_MESSAGE_1 = "初始化sdk失败";
    public static final String ERROR_MESSAGE_2 = "您未安装支付宝客户端！";
    public static final String ERROR_MESSAGE_3 = "您未安装微信客户端！";
    public static final String ERROR_MESSAGE_4 = "您未安装客户端！";
    public static final String ERROR_MESSAGE_5 = "不明支付类型";
}
