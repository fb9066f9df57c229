/*
 * Fetches an Alipay order from the server. The PayRequest is posted as JSON to
 * PayPlugin.GET_ORDER_ADDRESS via HttpUtil.postJson, and parsePayResponse turns a successful reply
 * into a PayResponse with pay URL, order number and cancel URL. pay then marks it with type ALIPAY
 * and status 4, or returns a bare response with status 5 when the reply is missing or unusable.
 */
package com.drarovex.guusdk.pay.alipay;

import android.os.Handler;

import com.drarovex.guusdk.api.pay.PayPlugin;
import com.drarovex.guusdk.json.JSONException;
import com.drarovex.guusdk.json.JSONObject;
import com.drarovex.guusdk.pay.handler.PayHandler;
import com.drarovex.guusdk.http.HttpUtil;
import com.drarovex.guusdk.pay.type.PayType;
import com.drarovex.guusdk.vo.PayRequest;
import com.drarovex.guusdk.vo.PayResponse;

/**
 *  服务端支付宝协议处理器
 *
 */
public final class AlipayHandler implements PayHandler {

	@Override
	public final PayType getInput() {
		return payType();
	}

	private static PayType payType() {
		return PayType.ALIPAY;
	}

	@Override
	public final PayResponse execute(PayRequest input, Handler obj, Object... params) {
		// The Handler and extra params are ignored; the result goes back only through the return
		// value.
		return pay(input);
	}

	private PayResponse pay(PayRequest payRequest) {
		try {
			String content = HttpUtil.postJson(
					PayPlugin.GET_ORDER_ADDRESS, payRequest);
			PayResponse payResponse = new PayResponse();
			if (content == null) {
				payResponse.setPayStatus(RESULT_NETWORK_EXCEPTION);
				System.out.println("content==null");
			}else {
				payResponse = parsePayResponse(content);
				if(payResponse == null){
					payResponse = new PayResponse();
					payResponse.setPayStatus(RESULT_NETWORK_EXCEPTION);
				}else{
					payResponse.setPayType(PayType.ALIPAY.name());
					payResponse.setPayStatus(RESULT_TYPE_ALIPAY);
				}	
			}
			return payResponse;
		} catch (Exception e) {
			e.printStackTrace();
			// Runtime errors that are not turned into null, e.g. from parsing, are rethrown
			// unchecked and escape PayManager.pay before its message is sent.
			throw new RuntimeException("支付请求转换失败！", e);
		}
	}
	/** 本地支付状态码 */
	private static final int RESULT_TYPE_ALIPAY = 4;
	private static final int RESULT_NETWORK_EXCEPTION = 5;
	
	@SuppressWarnings("deprecation")
	private static PayResponse parsePayResponse(String content){
		PayResponse payResponse = new PayResponse();
		if(content != null && content.length()>0){
			try{
				
				JSONObject jsonC;
				jsonC = new JSONObject(content);
				
				// Only a success whose text is exactly "false" rejects the reply; any other text,
				// such as "0", goes on to read data.
				if(jsonC.get("success").toString().equals("false")){
					payResponse = null;
				}else{
					JSONObject body = new JSONObject(jsonC.get("data").toString());
					JSONObject extraInfo = new JSONObject(body.get("extraInfo").toString());
					// Alipay puts the payable URL inside extraInfo.payUrl. The Pribetra handlers
					// store the whole extraInfo text instead.
					payResponse.setBody(extraInfo.get("payUrl").toString());
					payResponse.setOrderNumber(body.get("orderNumber").toString());
					payResponse.setCancelUrl(body.get("cancelUrl").toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				payResponse = null;
			}
		}else
			payResponse = null;
		return payResponse;
	}
}
