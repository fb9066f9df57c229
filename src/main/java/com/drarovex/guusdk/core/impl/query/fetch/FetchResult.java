/*
 * Public-field holder for a query fetch outcome: body text, four text slots, a numeric code and an
 * error type.
 */
package com.drarovex.guusdk.core.impl.query.fetch;

import com.drarovex.guusdk.constants.ErrorCode;

public final class FetchResult
{
  public String body;
  public String text1;
  public String text2;
  public String text3;
  public String text4;
  public int errCode;
  /**
   * Starts as ERR_OTHER; HttpFetcher replaces it with ERR_HTTP when no bytes come back.
   */
  public ErrorCode errorType = ErrorCode.ERR_OTHER;

  public static void validateContent(String content)
  {
    if (content != null && content.length() <= 0)
    {
    }
  }
}
