package com.drarovex.guusdk.pay.handler;

import com.drarovex.guusdk.invoke.Invoker;

/**
 * 支付处理器: execute takes the PayRequest and the Handler and returns the PayResponse, getInput
 * gives the PayType.
 */
public interface PayHandler extends Invoker<Object, Object, Object, Object>{

}
