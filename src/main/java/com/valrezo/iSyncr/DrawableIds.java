/*
 * Holds a single constant, the drawable id named notification_icon.
 */
package com.valrezo.iSyncr;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {

    public static final int notificationIcon = R.drawable.notification_icon;
}
