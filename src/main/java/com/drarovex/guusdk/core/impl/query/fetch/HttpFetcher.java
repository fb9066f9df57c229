/*
 * Posts to a URL with no body and passes a FetchResult to the handler. It uses what 56 with the
 * decoded text as body when bytes arrive. It uses what 57 with ERR_HTTP when the bytes are null or
 * empty.
 */
package com.drarovex.guusdk.core.impl.query.fetch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.drarovex.guusdk.constants.ErrorCode;
import com.drarovex.guusdk.http.HttpUtil;

public final class HttpFetcher
{
  Context context;
  /**
   * One Message serves every call, so its obj and what are overwritten on each fetch.
   */
  Message message = new Message();
  Handler handler;

  private HttpFetcher(Context context, Handler handler)
  {
    this.context = context;
    this.handler = handler;
  }

  private void fetchUrl(String url)
  {
    FetchResult result = new FetchResult();
    byte[] data = HttpUtil.postForBytes(url, null);
    if (data != null && data.length != 0)
    {
      // The bytes are decoded with the platform default charset.
      String content = new String(data);
      System.out.println(content);
      result.body = content;

      message.obj = result;
      message.what = 56;
      // handleMessage is called directly, so it runs synchronously on the calling thread rather
      // than through the handler's queue.
      handler.handleMessage(message);
    }
    else
    {
      result.errorType = ErrorCode.ERR_HTTP;
      message.obj = result;

      message.what = 57;
      handler.handleMessage(message);
    }
  }
}
