/*
 * Profile for models that contain "droid" but are not exactly "droid". It builds its instructions
 * from string resources, shows a warning and has its own layout below Honeycomb. It never uses
 * legacy mounting and is not switchable.
 */
package com.valrezo.automount;

import android.content.Context;

public class DroidProfile extends DeviceProfile {

    public static boolean matchesDroid() {
        // Only the already lowercased model is checked, not the device name. For example, "droid2"
        // matches, while plain "droid" is rejected by the equality test below.
        if (DeviceMatcher.model.contains("droid".toLowerCase())) {
            if (!DeviceMatcher.model.equalsIgnoreCase("droid"))
                return true;
        }
        return false;
    }

    @Override
    public MountInfo getInstructions(Context context) {
        String title = context.getString(R.string.title);
        String prefix = context.getString(R.string.prefix);
        String url = context.getString(R.string.droidNote);
        String middle = context.getString(R.string.middle);

        // The body is prefix, note, then middle; unlike several other profiles, no closing string
        // is appended.
        return new MountInfo(title, prefix + url + middle);
    }

    @Override
    protected String getWarning(Context context) {
        return context.getString(R.string.warning);
    }

    @Override
    public int[] getResourceIds(Context context) {
        if (MountSupport.isHoneycombOrLater())
            return loadResourceIds(context, LayoutType.honeycombLayout);
        else
            return loadResourceIds(context, LayoutType.droidLayout);
    }

    @Override
    public boolean usesLegacyMount() {
        return false;
    }

    @Override
    public boolean isSwitchable() {
        return false;
    }
}
