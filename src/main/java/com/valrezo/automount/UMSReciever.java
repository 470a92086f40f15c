/*
 * Forwards each received broadcast to AutoMountService when the auto-mount preference is on, and
 * does nothing at SDK 7 or below.
 */
package com.valrezo.automount;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valrezo.tools.DebugLog;

public class UMSReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (MountSupport.isSdkAboveSeven()) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                if (sp != null) {
                    // Uses the same key and default that MountSupport reads and writes.
                    if (sp.getBoolean("automountpref", false)) {
                        Intent service = new Intent("com.valrezo.automount.incoming");
                        // The explicit component pins the target to AutoMountService in this
                        // package, whatever the action string.
                        service.setComponent(new ComponentName(context.getPackageName(), "com.valrezo.automount.AutoMountService"));
                        // Copies the broadcast's extras onto the service intent.
                        service.putExtras(intent);
                        context.startService(service);
                    }
                }
            }
        } catch (Exception ex) {
            // Failures are logged and swallowed, so the broadcast itself never fails.
            DebugLog.logException(ex);
        }
    }
}
