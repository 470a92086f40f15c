/*
 * Profile for models or devices containing "p509". It inherits DefaultProfile's layout selection
 * and non-switchable answer, and supplies a warning plus instructions built from the p509 note.
 */
package com.valrezo.automount;

import android.content.Context;

public class P509Profile extends DefaultProfile {
    public static boolean matchesP509() {
        return DeviceMatcher.matchesModel("P509");
    }

    @Override
    public MountInfo getInstructions(Context context) {
        String title = context.getString(R.string.title);
        String prefix = context.getString(R.string.prefix);
        String url = context.getString(R.string.p509Note);
        String middle = context.getString(R.string.middle);
        String end = context.getString(R.string.ending);

        // The parts are joined as prefix, note, middle and ending.
        return new MountInfo(title, prefix + url + middle + end);
    }

    @Override
    protected String getWarning(Context context) {
        return context.getString(R.string.warning);
    }
}
