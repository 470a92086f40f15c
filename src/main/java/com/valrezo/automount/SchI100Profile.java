/*
 * Profile for "sch-i100" built directly on DeviceProfile. It gives note-based instructions, shows
 * a warning and uses the sph layout below Honeycomb. It never uses legacy mounting and becomes
 * switchable from SDK 8.
 */
package com.valrezo.automount;

import android.content.Context;

public class SchI100Profile extends DeviceProfile {

    public static boolean matchesSchI100() {
        return DeviceMatcher.matchesModel("SCH-I100");
    }

    @Override
    public MountInfo getInstructions(Context context) {
        String title = context.getString(R.string.title);
        String prefix = context.getString(R.string.prefix);
        String url = context.getString(R.string.schI100Note);
        String middle = context.getString(R.string.middle);
        String suffix = context.getString(R.string.suffix);

        return new MountInfo(title, prefix + url + middle + suffix);
    }

    @Override
    protected String getWarning(Context context) {
        return context.getString(R.string.warning);
    }

    @Override
    public int[] getResourceIds(Context context) {
        int layout = 0;
        if (MountSupport.isHoneycombOrLater())
            layout = LayoutType.honeycombLayout;
        else
            layout = LayoutType.sphLayout;

        return loadResourceIds(context, layout);
    }

    @Override
    public boolean usesLegacyMount() {
        return false;
    }

    @Override
    public boolean isSwitchable() {
        // Below SDK 8 the profile is not switchable, so isAvailable falls back to
        // StorageHelper.canQueryPlaylists. For example, SDK 7 gives false here and SDK 8 gives
        // true.
        if (MountSupport.sdkVersion < 8)
            return false;
        else
            return true;
    }
}
