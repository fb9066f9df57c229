/*
 * Turns a PayRequest into a PayResponse by posting it as JSON to PayPlugin.GET_ORDER_ADDRESS and
 * reading the reply. execute hands the request to convertRequest. That method calls
 * HttpUtil.postJson and then parseResponse, which pulls the pay URL, order number and cancel URL
 * out of the reply's data object. No state is kept between calls; each request builds its own
 * response.
 */
package com.drarovex.guusdk.core.impl.pribetra.wechat;

import android.os.Handler;

import com.drarovex.guusdk.api.pay.PayPlugin;
import com.drarovex.guusdk.pay.handler.PayHandler;
import com.drarovex.guusdk.http.HttpUtil;
import com.drarovex.guusdk.pay.type.PayType;
import com.drarovex.guusdk.json.JSONException;
import com.drarovex.guusdk.json.JSONObject;
import com.drarovex.guusdk.vo.PayRequest;
import com.drarovex.guusdk.vo.PayResponse;

public final class PribetraWechatConverter
    implements PayHandler
{
  /**
   * Returns null for null or empty content, or when parsing throws JSONException. For
   * {"data":{"orderNumber":"A1","cancelUrl":"c","extraInfo":{"payUrl":"u"}}} the body is "u", the
   * order number "A1" and the cancel URL "c".
   */
  private static PayResponse parseResponse(String content)
  {
    System.out.println(content + "====================");
    
    PayResponse result = new PayResponse();
    if (content != null && content.length() > 0)
    {
      try
      {
        JSONObject json = new JSONObject(content);

        // Nested values are turned back into text and parsed again, so data and extraInfo may each
        // be an object or a string carrying JSON.
        JSONObject jsonData = new JSONObject(json.get("data").toString());
        JSONObject extraJson = new JSONObject(jsonData.get("extraInfo").toString());    
        result.setBody(extraJson.get("payUrl").toString());
        result.setOrderNumber(jsonData.get("orderNumber").toString());
        result.setCancelUrl(jsonData.get("cancelUrl").toString());
      }
      catch ( JSONException e )
      {
        e.printStackTrace();
        result = null;
      }
    }
    else
    {
      result = null;
    }
    return result;
  }
  
  @Override
  public PayResponse execute(PayRequest target, Handler source, Object... params)
  {
    // The source and params arguments are ignored.
    return convertRequest(target);
  }

  @Override
  public PayType getInput()
  {
    // Reports WECHAT, while the responses built here are tagged PRIBETRA_WECHAT.
    return getDefaultPayType();
  }

  private static PayType getDefaultPayType()
  {
    return PayType.WECHAT;
  }

  /**
   * Posts the request as JSON to GET_ORDER_ADDRESS. Status 89 means the call returned no content
   * or none that parses, and 88 means it did. Any exception is rethrown wrapped in a RuntimeException.
   */
  private PayResponse convertRequest(PayRequest request)
  {
    PayResponse response = null;
    try
    {
      System.out.println("PribeTraWechatRequestConvert::" + PayPlugin.GET_ORDER_ADDRESS);
      String content = HttpUtil.postJson(PayPlugin.GET_ORDER_ADDRESS, request);
      response = new PayResponse();
      if (content == null)
      {
        response.setPayStatus(89);
        System.out.println("content==null");
      }
      else
      {
        // The PayResponse made above is discarded here. A null from parsing leads to a fresh
        // response with status 89 and no pay type.
        response = parseResponse(content);
        if (response == null)
        {
          response = new PayResponse();
          response.setPayStatus(89);
          return response;
        }
        // Only a reply that parsed gets the PRIBETRA_WECHAT type.
        response.setPayType(PayType.PRIBETRA_WECHAT.name());
        response.setPayStatus(88);
        System.out.println("content::" + response);
      }
    }
    catch ( Exception e )
    {
      e.printStackTrace();
      throw new RuntimeException("支付请求转换失败！", e);
    }
    return response;
  }

}
