/*
 * Declares the calls a WebView page can invoke through @JavascriptInterface: finish the activity,
 * change the guild id, and copy a CDK with a message.
 */
package com.drarovex.guusdk.inter.common;

import android.webkit.JavascriptInterface;

public abstract interface RewardInterface
{
  @JavascriptInterface
  public abstract void finishCurrentActivity(String... args);

  @JavascriptInterface
  public abstract void changeGuildId(String guildId);

  @JavascriptInterface
  public abstract void copyCDK(String cdk, String message);
}
