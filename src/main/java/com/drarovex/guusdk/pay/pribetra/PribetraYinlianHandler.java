/*
 * Fetches an order for the PRIBETRA_YINLIAN type, following the same request, parse and status
 * steps as PribetraWechatHandler but with its own status codes. The reply's data supplies the body
 * from extraInfo, the order number and the cancel URL. PayManager selects this handler when the
 * request's pay type names PRIBETRA_YINLIAN.
 */
package com.drarovex.guusdk.pay.pribetra;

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
 * 服务端Heepay银联支付协议处理器
 *
 */
public final class PribetraYinlianHandler implements PayHandler {

	@Override
	public final PayType getInput() {
		return payType();
	}

	private static PayType payType() {
		return PayType.PRIBETRA_YINLIAN;
	}

	@Override
	public final PayResponse execute(PayRequest input, Handler obj, Object... params) {
		// The Handler argument and params are dropped; only the returned response carries the
		// outcome.
		return pay(input);
	}

	/**
	 * Status rule: a null body or a null parse result gives 98. A parsed order gives 97 and type
	 * name "PRIBETRA_YINLIAN". Other exceptions are rethrown as RuntimeException.
	 */
	private PayResponse pay(PayRequest payRequest) {
		try {
			String content = HttpUtil.postJson(
					PayPlugin.GET_ORDER_ADDRESS, payRequest);
			PayResponse payResponse = new PayResponse();
			if (content == null) {
				payResponse.setPayStatus(RESULT_NETWORK_EXCEPTION);
				System.out.println("content==null");
			}else {
				// A null here means the reply was empty, was rejected by success "false", or
				// failed JSON parsing; pay then substitutes a bare response.
				payResponse = parsePayResponse(content);
				if(payResponse == null){
					payResponse = new PayResponse();
					payResponse.setPayStatus(RESULT_NETWORK_EXCEPTION);
				}else{
					payResponse.setPayType(PayType.PRIBETRA_YINLIAN.name());
					payResponse.setPayStatus(RESULT_TYPE_PRIBETRA_YINLIAN);
				}	
			}
			return payResponse;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("支付请求转换失败！", e);
		}
	}
	/** 本地支付状态码 */
        private static final int RESULT_TYPE_PRIBETRA_YINLIAN = 97;
	private static final int RESULT_NETWORK_EXCEPTION = 98;
	
	@SuppressWarnings("deprecation")
	private static PayResponse parsePayResponse(String content){
		PayResponse payResponse = new PayResponse();
		// Empty text is treated like null, so a 200 reply with no body still counts as a network
		// failure.
		if(content != null && content.length()>0){
			try{	
				JSONObject jsonC;
				jsonC = new JSONObject(content);
				
				if(jsonC.get("success").toString().equals("false")){
					payResponse = null;
				}else{
					// Because data is read back from its toString, a nested object and
					// object-shaped text are handled alike.
					JSONObject body = new JSONObject(jsonC.get("data").toString());
                    // extraInfo is stored as raw text with no check of its shape, so whoever reads
                    // the body must parse it.
                    payResponse.setBody(body.get("extraInfo").toString());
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
