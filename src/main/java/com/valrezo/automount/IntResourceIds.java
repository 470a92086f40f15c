/*
 * Aliases two raw resource ids as plain int constants.
 */
package com.valrezo.automount;

public final class IntResourceIds {

    public static final int digestResId = R.raw.digest;

    public static final int archiveResId = R.raw.archive;

    public IntResourceIds() {
    }
}
