/*
 * Turns a broadcast payment reply into the final order state for the PayActivity it belongs to. It
 * parses the JSON in the "upPay.Rsp" extra, writes "success" or "fail" into
 * PayActivity.orderResult, reports it through the activity's callback and finishes the activity.
 */
package com.drarovex.guusdk.activity.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.drarovex.guusdk.json.JSONException;
import com.drarovex.guusdk.json.JSONObject;

final class PayResultReceiver extends BroadcastReceiver
{
	final PayActivity activity;
	PayResultReceiver(PayActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
        if("com.drarovex.guusdk.main.broadcast".equals(action))
        {
        	Bundle bundle = intent.getExtras();
            String upPayRsp = bundle.getString("upPay.Rsp");
            try
        	{
            	JSONObject resp = new JSONObject(upPayRsp);
                // respCode "0000" with Status "02" is success, "0000" with any other Status is
                // fail; codes other than "0000" and "W101" keep the current state but still report
                // it.
                if(resp.getString("respCode").equals("0000"))
                {
                	if(resp.getString("Status").equals("02"))
                	{	
                		//支付成功
                		PayActivity.orderResult.setOrderState("success");
                    }
                	else
                	{
                    	//支付失败
                		PayActivity.orderResult.setOrderState("fail");
                    }
                }
                else if(resp.getString("respCode").equals("W101"))
                {
            		//发送取消请求，结果由支付页面处理
            		activity.sendCancelRequest(PayActivity.orderResult.getCancelUrl(),48);
                	PayActivity.orderResult.setOrderState("fail");
            		// Returns before the callback; the server's cancel reply reaches alipayHandler
            		// case 48, which only finishes.
            		return;
                }
		     }
            catch(JSONException e)
         	{
				 // A reply that is not valid JSON counts as a failed payment and is still reported
				 // below.
				 PayActivity.orderResult.setOrderState("fail");
				 e.printStackTrace();
			}
            //结束本次activity生命
            activity.payCallback.payback(PayActivity.orderResult);
	  		activity.finish();
	  	}
	  	else
	  	{
	  		Log.e("test","接收到广播，但与注册的名称不一致["+action+"]");
	  	}
	  }
}
