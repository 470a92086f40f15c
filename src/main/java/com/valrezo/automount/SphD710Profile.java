/*
 * Switchable profile for one token. It shows a warning, uses the sgh layout below Honeycomb, and
 * builds instructions around a fixed download page.
 */
package com.valrezo.automount;

import android.content.Context;

public class SphD710Profile extends SupportedProfile {
    private static final String[] models = new String[]{"SPH-D710"};

    public static boolean matchesSphD710() {
        // DeviceMatcher checks this before SphD700Profile; the two tokens never match the same
        // name.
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
        String middle = context.getString(R.string.middle);
        // Declared after middle, yet the body reads prefix, page, middle, suffix.
        String url = "http://www.samsung.com/us/support/downloads/SPH-D710ZKASPR";
        String end = context.getString(R.string.suffix);
        return new MountInfo(title, prefix + url + middle + end);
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
