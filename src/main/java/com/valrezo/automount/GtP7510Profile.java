/*
 * Switchable profile for the listed tokens. It shows a warning, uses legacyGalaxyLayout below
 * Honeycomb, and builds instructions that embed a fixed download page between the prefix and
 * middle strings.
 */
package com.valrezo.automount;

import android.content.Context;

public class GtP7510Profile extends SupportedProfile {
    /**
     * Matching is by substring, so the short token "p3" matches any model or device that contains
     * it.
     */
    private static final String[] models = new String[]{"GT-P7510", "shw-m380", "gt-p7300", "gt-p7310", "p3", "shw-m300w", "sch-i905", "sgh-i957"};

    public static boolean matchesGtP7510() {
        return DeviceMatcher.matchesAnyModel(models);
    }

    @Override
    protected String getWarning(Context context) {
        return context.getString(R.string.warning);
    }

    @Override
    public MountInfo getInstructions(Context context) {
        String title = context.getString(R.string.title);
        String prefix = context.getString(R.string.prefix);
        // This part is hard-coded, while every other part of the message comes from string
        // resources.
        String url = "http://www.samsung.com/us/support/downloads/GT-P7510MAYXAB";
        String middle = context.getString(R.string.middle);
        String suffix = context.getString(R.string.suffix);

        return new MountInfo(title, prefix + url + middle + suffix);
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
