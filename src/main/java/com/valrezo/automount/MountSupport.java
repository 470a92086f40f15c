/*
 * Answers SDK-level questions for the profiles and reads and writes the auto-mount setting. At SDK
 * 7 and below the setting lives in the system mount service, which is reached by reflection
 * through getMountService. Above 7 it is the "automountpref" preference that UMSReciever checks.
 * Failures on either path are logged and swallowed.
 */
package com.valrezo.automount;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.valrezo.tools.DebugLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MountSupport {
    /**
     * Parsed from the SDK string into a Float, so the checks below compare numbers such as 8.0.
     */
    public static final Float sdkVersion = Float.valueOf(Build.VERSION.SDK);
    public static final String model = Build.MODEL;
    public static final String device = Build.DEVICE;

    public static boolean isLegacySdk() {
        // This range overlaps isSdkAboveSeven: SDK 8, 9 and 10 count both as legacy and as above
        // seven.
        return sdkVersion <= 10;
    }

    public static boolean isHoneycombOrLater() {
        return sdkVersion >= 11;
    }

    public static boolean isSdkAboveSeven() {
        return (sdkVersion > 7);
    }

    public static boolean isUmsEnabled(Context context) {
        try {
            if (isSdkAboveSeven()) {
                // newer releases keep the setting in the app's own preferences
                return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("automountpref", false);
            } else {
                // Only reached at SDK 7 or below; a null service falls through to false.
                Object mountService = getMountService();
                if (mountService != null) {
                    Class<?> service = Class.forName("android.os.IMountService");

                    Method m = service.getDeclaredMethod("getAutoStartUms");
                    return (Boolean) m.invoke(mountService);
                }
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        // Also returned when any step above throws.
        return false;
    }


    public static void setUmsEnabled(Context context, boolean set) {
        try {
            // The branches mirror isUmsEnabled, so a value written here is read back from the same
            // place.
            if (!isSdkAboveSeven()) {
                Object mountService = getMountService();
                if (mountService != null) {
                    Class<?> service = Class.forName("android.os.IMountService");

                    Method m = service.getDeclaredMethod("setAutoStartUms", boolean.class);
                    m.invoke(mountService, set);
                }
            } else {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("automountpref", set);
                // commit writes to storage before it returns.
                editor.commit();
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    private static Object getMountService() throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");

        // This path resolves the interface under android.os, while AutoMountService looks it up
        // under android.os.storage.
        Class<?> mountServiceClass = Class.forName("android.os.IMountService$Stub");

        Method getServiceMethod = serviceManagerClass.getDeclaredMethod("getService", new Class<?>[]{String.class});

        // Both getService and asInterface are static, so the receiver passed to invoke is ignored.
        // The raw binder is then wrapped in an interface proxy by asInterface.
        Object rawMountService = getServiceMethod.invoke(serviceManagerClass, new Object[]{"mount"});

        Method asInterface = mountServiceClass.getDeclaredMethod("asInterface", new Class<?>[]{IBinder.class});

        return asInterface.invoke(mountServiceClass, new Object[]{rawMountService});
    }
}
