/*
 * Declares two calls a WebView page can invoke through @JavascriptInterface: showToast and
 * showtips.
 */
package com.drarovex.guusdk.inter.common;

import android.webkit.JavascriptInterface;

public abstract interface BaseInterface
{
  @JavascriptInterface
  public abstract void showToast(String message);

  @JavascriptInterface
  public abstract void showtips(String tips);
}
