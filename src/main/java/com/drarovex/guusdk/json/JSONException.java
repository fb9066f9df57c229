package com.drarovex.guusdk.json;

/**
 * Thrown when a JSON text cannot be read or a key is missing.
 */
public class JSONException extends RuntimeException
{
  /**
   * cause must not be null, since its message is read before super runs.
   */
  public JSONException(Throwable cause)
  {
    super(cause.getMessage(), cause);
  }
}
