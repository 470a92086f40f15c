/*
 * Does nothing unless the boolean resource BoolResourceIds.secondaryResId is true. Otherwise it
 * pairs the package name with the device's Settings.Secure ANDROID_ID in a DeviceInfo and wraps
 * that in a ServiceDelayTracker. It then builds and starts a DriveSelectionCallback. The first
 * Launcher supplies resources, the content resolver and the syncTask field; the second is handed
 * to the tracker and the callback. Any exception is swallowed.
 */
package com.valrezo.iSyncr;

import android.provider.Settings;

import com.valrezo.automount.BoolResourceIds;

class LicenseCheckTask implements Runnable {
    final Launcher launcher;
    Launcher activity = null;
    LicenseCheckTask(Launcher launcher, Launcher express) {
        this.launcher = launcher;
        this.activity = express;
    }
    @Override
    public void run() {
        try {
            if (launcher.getResources().getBoolean(BoolResourceIds.secondaryResId))
            {
                String androidId = Settings.Secure.getString(launcher.getContentResolver(), Settings.Secure.ANDROID_ID); 
                DeviceInfo di = new DeviceInfo(launcher.getPackageName(), androidId);
                ServiceDelayTracker tracker = new ServiceDelayTracker(activity, di);
                // syncTask is assigned before start, so launcher keeps the callback even if start
                // throws.
                launcher.syncTask = new DriveSelectionCallback(activity, tracker, "BASE64_PUBLIC_KEY_PLACEHOLDER");
                launcher.syncTask.start(activity);
            }
        } catch (Exception e) {
        }
    }
    
}
