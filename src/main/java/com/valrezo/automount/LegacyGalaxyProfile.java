/*
 * Switchable, non-legacy profile for the listed tokens with no instructions or warning. Below
 * Honeycomb it uses legacyGalaxyLayout, the same layout GtP7510Profile picks.
 */
package com.valrezo.automount;

import android.content.Context;

public class LegacyGalaxyProfile extends SupportedProfile {
    /**
     * Mixed case in these tokens makes no difference, because matchesToken lowercases each token
     * before comparing.
     */
    private static final String[] models = new String[]{"GT-I9003", "GT-I9000", "SHW-M190S", "SCH-i909", "SC-02B", "SCH-R910", "SHW-M130", "SHW-M110", "GT-I9010", "gt-i5510", "SCH-R915", "SCH-i569", "SHW-M135K", "SHW-M290S"};

    public static boolean matchesLegacyGalaxy() {
        return DeviceMatcher.matchesAnyModel(models);
    }

    @Override
    protected String getWarning(Context context) {
        return "";
    }

    @Override
    public MountInfo getInstructions(Context context) {
        return null;
    }

    @Override
    public int[] getResourceIds(Context context) {
        int layout = 0;
        if (MountSupport.isHoneycombOrLater())
            layout = LayoutType.honeycombLayout;
        else
            layout = LayoutType.legacyGalaxyLayout;
        return loadResourceIds(context, layout);
    }
}
