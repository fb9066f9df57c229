package com.drarovex.guusdk.inter.common;

import android.webkit.JavascriptInterface;

/**
 * Adds the page's pay calls to the shared toast and tip calls: payback hands over the chosen pay
 * type, yeepayback a card's details.
 */
public abstract interface WebAppPayInterface extends BaseInterface
{
  @JavascriptInterface
  public abstract void payback(String jsContent);

  @JavascriptInterface
  public abstract void yeepayback(String cardno, String cardpwd, String cardmoney, String qudaoname);
}
