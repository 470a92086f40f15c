/*
 * ResourceProfile subclass for one token with null instructions and an empty warning. getHelpText
 * therefore returns an empty string whatever the boolean resource says.
 */
package com.valrezo.automount;

import android.content.Context;

public class SghT589Profile extends ResourceProfile {
    private static final String[] models = new String[]{"SGH-T589"};

    public static boolean matchesSghT589() {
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

}
