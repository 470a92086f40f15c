package com.valrezo.iSyncr;

import android.provider.Settings;

import com.valrezo.automount.BoolResourceIds;

/**
 * The drive screen's counterpart of LicenseCheckTask: runs only when the boolean resource is set,
 * builds the device info from ANDROID_ID and starts activity.driveCallback with the given listener.
 * Any exception ends it silently.
 */
class DriveStateLoader implements Runnable {
    final SelectDriveActivity activity;
    final DriveSelectionListener listener;

    DriveStateLoader(SelectDriveActivity activity, DriveSelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (activity.getResources().getBoolean(BoolResourceIds.secondaryResId))
            {
                String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                DeviceInfo di = new DeviceInfo(activity.getPackageName(), androidId);
                ServiceDelayTracker tracker = new ServiceDelayTracker(activity, di);
                activity.driveCallback = new DriveSelectionCallback(activity, tracker, "BASE64_PUBLIC_KEY_PLACEHOLDER");
                activity.driveCallback.start(listener);
            }
        } catch (Exception e) {
        }
    }
}
