/*
 * Receives the outcome of a payment as an untyped result object.
 */
package com.drarovex.guusdk.inter.pay;

public abstract interface IPayCallback
{
  public abstract void payback(Object result);
}
