/*
 * Profile for models or devices containing "vm670". It keeps DefaultProfile's layout choice,
 * legacy rule and non-switchable answer, and adds a warning plus note-based instructions.
 */
package com.valrezo.automount;

import android.content.Context;

public class Vm670Profile extends DefaultProfile {
    public static boolean matchesVm670() {
        return DeviceMatcher.matchesModel("VM670");
    }

    @Override
    public MountInfo getInstructions(Context context) {
        String title = context.getString(R.string.title);
        String prefix = context.getString(R.string.prefix);
        String url = context.getString(R.string.vm670Note);
        String middle = context.getString(R.string.middle);
        String end = context.getString(R.string.ending);

        // The body is prefix, note, middle, then the ending string.
        return new MountInfo(title, prefix + url + middle + end);
    }

    @Override
    protected String getWarning(Context context) {
        return context.getString(R.string.warning);
    }
}
