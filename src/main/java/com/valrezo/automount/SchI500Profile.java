/*
 * Switchable profile for three tokens. It gives note-based instructions ending in the suffix
 * string, shows a warning, and uses the sch layout below Honeycomb.
 */
package com.valrezo.automount;

import android.content.Context;

public class SchI500Profile extends SupportedProfile {
    /**
     * DeviceMatcher checks this list after the Adr, SghI777, SphD710 and SphD700 matchers, so any
     * of those wins when both match.
     */
    private static final String[] models = new String[]{"sch-i500", "SCH-I510", "SCH-I559"};

    public static boolean matchesSchI500() {
        return DeviceMatcher.matchesAnyModel(models);
    }

    @Override
    public MountInfo getInstructions(Context context) {
        String title = context.getString(R.string.title);
        String prefix = context.getString(R.string.prefix);
        String url = context.getString(R.string.schI500Note);
        String middle = context.getString(R.string.middle);
        String suffix = context.getString(R.string.suffix);

        // Assembled as prefix, note, middle, then suffix.
        return new MountInfo(title, prefix + url + middle + suffix);
    }

    @Override
    protected String getWarning(Context context) {
        return context.getString(R.string.warning);
    }

    @Override
    public int[] getResourceIds(Context context) {
        int layout = 0;
        if (MountSupport.isHoneycombOrLater())
            layout = LayoutType.honeycombLayout;
        else
            layout = LayoutType.schLayout;
        return loadResourceIds(context, layout);
    }
}
