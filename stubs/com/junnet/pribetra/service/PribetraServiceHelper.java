/*
 * Stand-in for the Heepay pay service (a billing service, not rebuilt here). The service counts
 * as installed (message 1048581); every payment answers unpaid, cancelled by the user
 * ({"bill_status":-2} in message what + 1). Only a test's own call to setBillStatus gives
 * another answer.
 */
package com.junnet.pribetra.service;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class PribetraServiceHelper
{
    public static final int MSG_SERVICE_INSTALLED = 1048581;

    private static int billStatus = -2;

    public PribetraServiceHelper(Activity activity)
    {
    }

    public static void setBillStatus(int status)
    {
        billStatus = status;
    }

    public void isPribetraServiceInstalled(Handler handler)
    {
        handler.sendEmptyMessage(MSG_SERVICE_INSTALLED);
    }

    public void pay(Bundle payInfo, Handler handler, int what)
    {
        handler.sendMessage(handler.obtainMessage(what + 1, "{\"bill_status\":" + billStatus + "}"));
    }
}
