/*
 * Fallback profile built when no device-specific matcher accepts the device, and the base of
 * several profiles. It gives null instructions and an empty warning, and it is not switchable.
 */
package com.valrezo.automount;

import android.content.Context;

public class DefaultProfile extends DeviceProfile {

    @Override
    public int[] getResourceIds(Context context) {
        // The Honeycomb check comes first, so the legacy test only matters below SDK 11. With the
        // inherited usesLegacyMount, every such level is legacy; for example, SDK 9 takes
        // usesLegacyLayout.
        if (MountSupport.isHoneycombOrLater())
            return loadResourceIds(context, LayoutType.honeycombLayout);
        else if (usesLegacyMount())
            return loadResourceIds(context, LayoutType.usesLegacyLayout);
        else
            return loadResourceIds(context, LayoutType.fallbackLayout);
    }

    @Override
    public MountInfo getInstructions(Context context) {
        // Returns null rather than an empty MountInfo, so callers must check for null.
        return null;
    }

    @Override
    protected String getWarning(Context context) {
        return "";
    }

    @Override
    public boolean usesLegacyMount() {
        return MountSupport.isLegacySdk();
    }

    @Override
    public boolean isSwitchable() {
        return false;
    }
}
