/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt here). Every payment
 * answers unpaid: the user left it, resultStatus 6001. Only a test's own call to
 * setResultStatus gives another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask
{
    private static String resultStatus = "6001";

    public PayTask(Activity activity)
    {
    }

    public static void setResultStatus(String status)
    {
        resultStatus = status;
    }

    /**
     * The order info is ignored, unlike Alipay, which pays that order.
     */
    public String pay(String orderInfo)
    {
        String memo = "6001".equals(resultStatus) ? "用户中途取消" : "";
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
    }
}
