package com.valrezo.automount;

/**
 * Fixed integer resource ids, held as compile-time constants.
 */
public final class IntResourceIds {

    public static final int digestResId = 2131099648;

    public static final int archiveResId = 2131099649;

    public IntResourceIds() {
    }
}
