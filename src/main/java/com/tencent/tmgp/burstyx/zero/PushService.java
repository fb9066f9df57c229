package com.tencent.tmgp.burstyx.zero;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送服务; this build carries no push protocol, so the service only runs.
 */
public class PushService extends Service
{
    public static void actionStart(Context ctx)
    {
        // Calling this again while the service runs reaches the running instance and creates no
        // new one.
        ctx.startService(new Intent(ctx, PushService.class));
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        // The service is started, not bound; binding gives no IBinder.
        return null;
    }
}
