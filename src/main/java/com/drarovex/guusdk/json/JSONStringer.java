/*
 * Writes JSON through JSONWriter into an in-memory StringWriter and exposes the text via toString.
 */
package com.drarovex.guusdk.json;

import java.io.StringWriter;

public class JSONStringer extends JSONWriter
{
  public JSONStringer()
  {
    super(new StringWriter());
  }

  public final String toString()
  {
    // Any mode other than 'd' yields null.
    return this.mode == 'd' ? this.writer.toString() : null;
  }
}
