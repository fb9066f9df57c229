package com.drarovex.guusdk.inter.common;

import android.webkit.JavascriptInterface;

/**
 * Adds page callbacks reporting payment results to the shared toast and tip calls.
 */
public abstract interface WebAppPayInterface extends BaseInterface
{
  @JavascriptInterface
  public abstract void payback(String result);

  @JavascriptInterface
  public abstract void yeepayback(String status, String orderNumber, String amount, String message);
}
