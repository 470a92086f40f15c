/*
 * Profile for two tokens that takes its switchable behaviour and layout choice from
 * ResourceProfile. It adds a warning and instructions built from the sghI897 note.
 */
package com.valrezo.automount;

import android.content.Context;

public class SghI897Profile extends ResourceProfile {
    private static final String[] models = new String[]{"SGH-I897", "SGH-I896"};

    public static boolean matchesSghI897() {
        return DeviceMatcher.matchesAnyModel(models);
    }

    @Override
    public MountInfo getInstructions(Context context) {
        String title = context.getString(R.string.title);
        String prefix = context.getString(R.string.prefix);
        String url = context.getString(R.string.sghI897Note);
        String middle = context.getString(R.string.middle);
        String suffix = context.getString(R.string.suffix);

        // The body order is prefix, note, middle, suffix.
        return new MountInfo(title, prefix + url + middle + suffix);
    }

    @Override
    protected String getWarning(Context context) {
        return context.getString(R.string.warning);
    }
}
