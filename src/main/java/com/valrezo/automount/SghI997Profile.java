/*
 * Profile for a single token that inherits switching and layout selection from ResourceProfile. It
 * adds a warning and instructions that embed a fixed download page.
 */
package com.valrezo.automount;

import android.content.Context;

public class SghI997Profile extends ResourceProfile {
    private static final String[] models = new String[]{"SGH-I997"};

    public static boolean matchesSghI997() {
        return DeviceMatcher.matchesAnyModel(models);
    }

    @Override
    public MountInfo getInstructions(Context context) {
        String title = context.getString(R.string.title);
        String prefix = context.getString(R.string.prefix);
        String middle = context.getString(R.string.middle);
        // Fixed text rather than a string resource; it sits between prefix and middle in the body.
        String url = "http://www.samsung.com/us/support/downloads/SGH-I997ZKAATT";
        String end = context.getString(R.string.suffix);
        return new MountInfo(title, prefix + url + middle + end);
    }

    @Override
    protected String getWarning(Context context) {
        return context.getString(R.string.warning);
    }
}
