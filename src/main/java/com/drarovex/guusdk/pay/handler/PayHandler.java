package com.drarovex.guusdk.pay.handler;

import android.os.Handler;

import com.drarovex.guusdk.invoke.Invoker;
import com.drarovex.guusdk.pay.type.PayType;
import com.drarovex.guusdk.vo.PayRequest;
import com.drarovex.guusdk.vo.PayResponse;

/**
 * 支付处理器
 *
 */
public interface PayHandler extends Invoker<PayType, PayRequest, PayResponse, Handler>{

}
