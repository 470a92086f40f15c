/*
 * Forwards each broadcast it receives to MusicInterpretationService as an explicit intent with the
 * incoming action. The intent keeps the original extras, is stamped with the receipt time and
 * saves the original action under the broadcast_action extra. Any exception is swallowed, so a bad
 * broadcast cannot crash the receiver.
 */
package com.valrezo.MusicMonitor2;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.TimeZone;

public class MusicBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            String action = intent.getAction();
            // getTimeInMillis gives epoch milliseconds whatever the zone, and the service compares
            // this stamp with the stored media scanner stop time.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            long systemTime = cal.getTimeInMillis();
            Intent i = new Intent("com.valrezo.MusicMonitor2.incoming");
            i.setComponent(new ComponentName(context.getPackageName(), "com.valrezo.MusicMonitor2.MusicInterpretationService"));
            i.putExtras(intent);
            i.putExtra("systemTime", systemTime);
            i.putExtra("com.valrezo.broadcast_action", action);
            context.startService(i);
        } catch (Exception e) {
        }
    }
}
