/*
 * Profile for models or devices containing "us740". It inherits DefaultProfile's layout selection
 * and non-switchable answer, and supplies a warning plus instructions built from the us740 note.
 */
package com.valrezo.automount;

import android.content.Context;

public class Us740Profile extends DefaultProfile {

    public static boolean matchesUs740() {
        return DeviceMatcher.matchesModel("US740");
    }

    @Override
    public MountInfo getInstructions(Context context) {
        String title = context.getString(R.string.title);
        String prefix = context.getString(R.string.prefix);
        String url = context.getString(R.string.us740Note);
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
