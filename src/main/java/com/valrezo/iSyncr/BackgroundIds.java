/*
 * Holds one constant, the R.drawable id named listBackground.
 */
package com.valrezo.iSyncr;

/**
 * Background drawable ids.
 */
public final class BackgroundIds {

    public static final int listBackground = R.drawable.listBackground;
}
