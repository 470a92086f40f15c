/*
 * Switchable profile for two tokens. It shows a warning, uses the sgh layout below Honeycomb, and
 * builds instructions that put a fixed download page right after the prefix string.
 */
package com.valrezo.automount;

import android.content.Context;

public class SghI777Profile extends SupportedProfile {
    private static final String[] models = new String[]{"SGH-I777", "SGH-I727"};

    public static boolean matchesSghI777() {
        // DeviceMatcher tries this matcher second, right after AdrProfile.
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
        // Declared after middle, yet the body still reads prefix, page, middle, suffix.
        String url = "http://www.samsung.com/us/support/downloads/SGH-I777ZKAATT";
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
