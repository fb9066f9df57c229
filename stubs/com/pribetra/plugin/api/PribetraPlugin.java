/*
 * Stand-in for the Heepay payment plugin (a billing service, not rebuilt here). pay opens the
 * plugin's pay screen for a result, carrying the order info. No plugin answers it here, so the
 * payment stays unpaid; an answer comes back as the plugin's would, to the activity's
 * onActivityResult with resultCode 4128 and the extra respCode.
 */
package com.pribetra.plugin.api;

import android.app.Activity;
import android.content.Intent;

public class PribetraPlugin
{
    public static final String ACTION_PAY = "com.pribetra.plugin.PAY";
    public static final int REQUEST_PAY = 4128;

    public static void pay(Activity activity, String orderInfo)
    {
        Intent intent = new Intent(ACTION_PAY);
        intent.putExtra("orderInfo", orderInfo);
        activity.startActivityForResult(intent, REQUEST_PAY);
    }
}
