/*
 * Wraps one org.json object, built from JSON text, from a map, or from a bean's getters. Getters
 * that read a key go through read, so a missing key or a value of the wrong type throws an
 * unchecked exception rather than giving a default. has and toString use the wrapped object
 * directly.
 */
package com.drarovex.guusdk.json;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * The SDK's JSON object; Android's org.json does the parsing and writing.
 */
public class JSONObject
{
  /**
   * The wrapped object; set once in each constructor and used by every read.
   */
  private final org.json.JSONObject json;

  public JSONObject(String source)
  {
    try
    {
      json = new org.json.JSONObject(source);
    }
    catch ( org.json.JSONException e )
    {
      throw new JSONException(e);
    }
  }

  public JSONObject(Map<?, ?> map)
  {
    json = new org.json.JSONObject(map);
  }

  /**
   * Takes each public no-argument getX() or isX() of the bean, but getClass, under the key x.
   */
  public JSONObject(Object bean)
  {
    json = new org.json.JSONObject();
    for (Method method : bean.getClass().getMethods())
    {
      String name = method.getName();
      // start is the prefix length: "getName" gives 3, "isOpen" 2, and any other name 0, which is
      // skipped.
      int start = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
      // Skips the bare names "get" and "is", getClass, methods that take arguments, and static
      // methods.
      if (start == 0 || name.length() == start || name.equals("getClass") || method.getParameterTypes().length > 0
          || Modifier.isStatic(method.getModifiers()))
      {
        continue;
      }
      // Only the first letter after the prefix is lowered: getUserId gives "userId", isOpen gives
      // "open".
      String key = Character.toLowerCase(name.charAt(start)) + name.substring(start + 1);
      try
      {
        Object value = method.invoke(bean);
        // wrap converts collections, arrays and maps to org.json values; putting null removes the
        // key in org.json, so a getter returning null leaves no entry.
        json.put(key, value == null ? null : org.json.JSONObject.wrap(value));
      }
      catch ( Exception e )
      {
        // A getter that throws, or a value put rejects, ends the whole build.
        throw new JSONException(e);
      }
    }
  }

  public Object get(String key)
  {
    return read(json -> json.get(key));
  }

  public String getString(String key)
  {
    return read(json -> json.getString(key));
  }

  public int getInt(String key)
  {
    return read(json -> json.getInt(key));
  }

  public boolean has(String key)
  {
    return json.has(key);
  }

  private interface Read<T>
  {
    T from(org.json.JSONObject json) throws org.json.JSONException;
  }

  /**
   * org.json's exceptions surface as this package's JSONException.
   */
  private <T> T read(Read<T> read)
  {
    try
    {
      // Each getter passes only its org.json call, so this one try-catch covers them all; getInt
      // also accepts numeric text such as "12".
      return read.from(json);
    }
    catch ( org.json.JSONException e )
    {
      throw new JSONException(e);
    }
  }

  @Override
  public String toString()
  {
    return json.toString();
  }
}
