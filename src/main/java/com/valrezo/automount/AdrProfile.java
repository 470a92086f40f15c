/*
 * Profile for devices whose model or device name contains one of the listed tokens. It keeps
 * DefaultProfile's null instructions, empty warning and non-switchable answer, but picks its own
 * layout below Honeycomb.
 */
package com.valrezo.automount;

import android.content.Context;

public class AdrProfile extends DefaultProfile {
    public static final String[] models = new String[]{"adr6300", "adr6400l", "PC36100", "Sprint APA9292KT", "pyramid", "Incredible S"};

    public static boolean matchesAdr() {
        return DeviceMatcher.matchesAnyModel(models);
    }

    @Override
    public boolean usesLegacyMount() {
        // Returns true only below SDK 8, because isLegacySdk is true for every level of 7 or less.
        // For example, SDK 7 gives true and SDK 8 gives false.
        if (MountSupport.sdkVersion >= 8)
            return false;
        else
            return MountSupport.isLegacySdk();
    }

    @Override
    public int[] getResourceIds(Context context) {
        int layout = 0;
        if (MountSupport.isHoneycombOrLater())
            layout = LayoutType.honeycombLayout;
        else
            layout = LayoutType.adrLayout;
        return loadResourceIds(context, layout);
    }
}
