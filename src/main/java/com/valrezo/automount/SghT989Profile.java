/*
 * Switchable profile for one token. It shows a warning, uses the sgh layout below Honeycomb, and
 * builds instructions around a fixed download page.
 */
package com.valrezo.automount;

import android.content.Context;

public class SghT989Profile extends SupportedProfile {
    private static final String[] models = new String[]{"SGH-T989"};

    public static boolean matchesSghT989() {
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
        // The only part of the message that is hard-coded; it is placed between the prefix and
        // middle strings.
        String url = "http://www.samsung.com/us/support/downloads/SGH-T989ZKBTMB";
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
            layout = LayoutType.sghLayout;

        return loadResourceIds(context, layout);
    }
}
