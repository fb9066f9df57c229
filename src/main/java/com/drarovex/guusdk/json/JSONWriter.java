package com.drarovex.guusdk.json;

import java.io.Writer;

public class JSONWriter
{
  /**
   * 'i' while nothing is written, 'd' once the text is done.
   */
  protected char mode;
  protected Writer writer;

  public JSONWriter(Writer writer)
  {
    // Every writer starts in 'i', before anything is written.
    this.mode = 'i';
    this.writer = writer;
  }
}
