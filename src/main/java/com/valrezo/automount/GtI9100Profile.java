/*
 * Profile for models or devices containing any listed token. It inherits switchable, non-legacy
 * behaviour from SupportedProfile, gives no instructions or warning, and uses the sgh layout below
 * Honeycomb.
 */
package com.valrezo.automount;

import android.content.Context;

public class GtI9100Profile extends SupportedProfile {
    private static final String[] models = new String[]{"GT-I9100", "GT-I9101", "SHW-M250", "GT-I9103", "SC-02C", "GT-N7000"};

    public static boolean matchesGtI9100() {
        return DeviceMatcher.matchesAnyModel(models);
    }

    @Override
    protected String getWarning(Context context) {
        return "";
    }

    @Override
    public MountInfo getInstructions(Context context) {
        // Returns null rather than an empty MountInfo, so callers must check.
        return null;
    }

    @Override
    public int[] getResourceIds(Context context) {
        int layout = 0;
        if (MountSupport.isHoneycombOrLater())
            layout = LayoutType.honeycombLayout;
        else
            layout = LayoutType.sghLayout;

        return loadResourceIds(context, layout);
    }
}
