/*
 * Public-field holder for a request fetch outcome: body, three text slots and an error code.
 */
package com.drarovex.guusdk.core.impl.request.fetch;

public final class SimpleFetchResult
{
  public String body;
  public String text1;
  public String text2;
  public String text3;
  public int errCode;

  public static void validateContent(String content)
  {
    if (content != null && content.length() <= 0)
    {
    }
  }
}
