/*
 * Holds a process-wide flag that is set when the application object is created and cleared through
 * stopAppRunning.
 */
package com.tencent.tmgp.burstyx.zero;

import android.app.Application;

public class MyApplication extends Application
{
    private static boolean appRunning = false;
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        appRunning = true;
    }
    
    public static void stopAppRunning()
    {
        appRunning = false;
    }
}
