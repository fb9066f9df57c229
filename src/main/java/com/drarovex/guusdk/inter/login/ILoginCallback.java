/*
 * Login callback with two entry points, login and auto_login, each taking code, user id, time and
 * sign.
 */
package com.drarovex.guusdk.inter.login;

public abstract interface ILoginCallback
{
  public abstract void login(int code, String userId, String time, String sign);

  public abstract void auto_login(int code, String userId, String time, String sign);
}
