package com.drarovex.guusdk.inter.common;

import android.webkit.JavascriptInterface;

/**
 * Adds the two login entry points to the toast and tip calls. Each one carries a code, user id,
 * user name and token.
 */
public abstract interface WebAppLoginInterface extends BaseInterface
{
  @JavascriptInterface
  public abstract void autoLogin(int code, String userId, String userName, String token);

  @JavascriptInterface
  public abstract void firstLogin(int code, String userId, String userName, String token);
}
