/*
 * Profile for models or devices containing any of three tokens. It keeps DefaultProfile's layout
 * choice, legacy rule and non-switchable answer, and adds a warning plus note-based instructions.
 */
package com.valrezo.automount;

import android.content.Context;

public class P999Profile extends DefaultProfile {
    /**
     * Public, like AdrProfile's list; matchesAnyModel tries these tokens in order until one
     * matches.
     */
    public static final String[] models = new String[]{"P999", "P990", "SU660"};

    public static boolean matchesP999() {
        return DeviceMatcher.matchesAnyModel(models);
    }

    @Override
    public MountInfo getInstructions(Context context) {
        String title = context.getString(R.string.title);
        String prefix = context.getString(R.string.prefix);
        String url = context.getString(R.string.p999Note);
        String middle = context.getString(R.string.middle);
        String end = context.getString(R.string.ending);

        return new MountInfo(title, prefix + url + middle + end);
    }

    @Override
    protected String getWarning(Context context) {
        return context.getString(R.string.warning);
    }
}
