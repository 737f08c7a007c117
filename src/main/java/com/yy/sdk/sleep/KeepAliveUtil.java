/*
 * Schedules and cancels a repeating wakeup alarm that starts LorlaTorService with ACTION_KEEPALIVE
 * every five minutes. Both methods build the same intent with request code 0, so the
 * PendingIntents match and cancel removes the alarm set by startKeepAlives.
 */
package com.yy.sdk.sleep;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.yy.sdk.service.LorlaTorService;
import com.yy.sdk.util.Log;

// Periodic keep-alive sender.
public class KeepAliveUtil {

    public final static int KEEP_ALIVE_INTERVAL = 60 * 5 * 1000; // 5 mins

    private static final String TAG = "lorlator-svc";

    public static void startKeepAlives(Context ctx) {
        
        Intent i = new Intent(ctx, LorlaTorService.class);
        i.setAction(LorlaTorService.ACTION_KEEPALIVE);
        PendingIntent pi = PendingIntent.getService(ctx, 0, i, 0);
        
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Cancelling any earlier alarm for the same PendingIntent first means repeated calls leave
        // one schedule.
        alarmMgr.cancel(pi);
        
        // repeat every 5 mins
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                              System.currentTimeMillis() + KEEP_ALIVE_INTERVAL,
                              KEEP_ALIVE_INTERVAL,
                              pi);

        Log.i(TAG, "[push-mgr]start keep alives...interv=" + KEEP_ALIVE_INTERVAL);

        // Sends one keep-alive right away, because the first alarm fires only after 300000 ms.
        ctx.startService(i);
    }

    public static void stopKeepAlives(Context ctx) {
        Intent i = new Intent(ctx, LorlaTorService.class);
        i.setAction(LorlaTorService.ACTION_KEEPALIVE);
        PendingIntent pi = PendingIntent.getService(ctx, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pi);

        Log.i(TAG, "[push-mgr]stop keep alives.");
    }
}
