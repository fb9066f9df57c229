/*
 * Lets an object supply its own JSON text through toJSONString.
 */
package com.drarovex.guusdk.json;

public abstract interface JSONString
{
  public abstract String toJSONString();
}
