/*
 * Holds static helpers that show a short Toast and write debug logs under one fixed tag.
 */
package com.tencent.tmgp.burstyx.zero.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class CommonUtil
{
    private static final String LOG_TAG = "burstyx.zero";
    
    /**
     * 显示提示
     * 
     * @param context
     *            上下文
     * @param msg
     *            显示信息内容
     */
    public static void ToastShow(Context context, CharSequence msg)
    {
        // Must be called on a thread with a Looper, usually the UI thread, as Toast requires.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 打印Log
     * 
     * @param msg
     *            正常信息
     */
    public static void log(String msg)
    {
        Log.d(LOG_TAG, msg);
    }
}
