/*
 * Each constant copies the R.id value of the same name, so callers reach these six view ids
 * through this one class.
 */
package com.valrezo.automount;

/**
 * Button ids of the home screen.
 */
public final class ButtonIds {

    public static final int driveButton = R.id.driveButton;

    public static final int helpButton = R.id.helpButton;

    public static final int liveListButton = R.id.liveListButton;

    public static final int preferencesButton = R.id.preferencesButton;

    public static final int rateButton = R.id.rateButton;

    public static final int syncButton = R.id.syncButton;
}
