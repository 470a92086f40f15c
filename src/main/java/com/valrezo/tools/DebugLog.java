/*
 * Static logging switch: logMessage and logException write at error level under a settable tag,
 * but only while enabled is true, and it starts false.
 */
package com.valrezo.tools;

import android.util.Log;

/**
 * Convenience class for logging
 */
public class DebugLog {
    private static String tag = "ValreZoTools";
    private static boolean enabled = false;

    public static void setTag(String t) {
        tag = t;
    }

    public static void logException(Exception ex) {
        if (isEnabled()) {
            // Exceptions are logged as their full stack trace text.
            Log.e(tag, StringSanitizer.stackTraceToString(ex));
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logMessage(String message) {
        if (isEnabled()) {
            Log.e(tag, message);
        }
    }
}
