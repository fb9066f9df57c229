/*
 * Posts to a URL with no body and notifies the handler with what 40 when non-empty bytes return,
 * 41 otherwise. An empty SimpleFetchResult is passed either way.
 */
package com.drarovex.guusdk.core.impl.request.fetch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.drarovex.guusdk.http.HttpUtil;

public final class RequestFetcher
{
  Context context;
  Message message = new Message();
  Handler handler;

  private RequestFetcher(Context context, Handler handler)
  {
    this.context = context;
    this.handler = handler;
  }

  private void fetchUrl(String url)
  {
    SimpleFetchResult result = new SimpleFetchResult();
    byte[] data = HttpUtil.postForBytes(url, null);
    if (data != null && data.length != 0)
    {
      // The returned bytes are not copied into the result.
      message.obj = result;
      message.what = 40;
      handler.handleMessage(message);
    }
    else
    {
      message.obj = result;
      message.what = 41;
      handler.handleMessage(message);
    }
  }
}
