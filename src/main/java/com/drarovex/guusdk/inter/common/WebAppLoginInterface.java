package com.drarovex.guusdk.inter.common;

import android.webkit.JavascriptInterface;

/**
 * Adds the two login entry points to the toast and tip calls. Each one carries a code, the user
 * id with the guild id behind a '#', the time and the sign.
 */
public abstract interface WebAppLoginInterface extends BaseInterface
{
  @JavascriptInterface
  public abstract void autoLogin(int code, String content, String time, String sign);

  @JavascriptInterface
  public abstract void firstLogin(int code, String content, String time, String sign);
}
