/*
 * Defines per-device behaviour. Each subclass supplies the warning, the instructions, the
 * legacy-mount flag, switchability and the layout resource ids. This class builds availability,
 * help text and typed-array loading on top of those.
 */
package com.valrezo.automount;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.valrezo.tools.StorageHelper;

public abstract class DeviceProfile {
    public boolean isSupported() {
        return true;
    }

    protected abstract String getWarning(Context context);

    public abstract MountInfo getInstructions(Context context);

    public abstract boolean usesLegacyMount();

    public abstract boolean isSwitchable();

    public abstract int[] getResourceIds(Context context);

    public boolean isAvailable(Context context) {
        // A switchable profile is always available; otherwise the answer comes from
        // StorageHelper.canQueryPlaylists.
        return isSwitchable() || StorageHelper.canQueryPlaylists(context);
    }

    public String getHelpText(Context context) {
        Resources res = context.getResources();

        // When this boolean resource is true, the warning is suppressed and an empty string is
        // returned instead.
        boolean hideWarning = res.getBoolean(BoolResourceIds.tertiaryResId);
        if (!hideWarning) {
            return getWarning(context);
        }
        return "";
    }

    protected int[] loadResourceIds(Context context, int typedResourceId) {
        Resources res = context.getResources();
        TypedArray ta = res.obtainTypedArray(typedResourceId);
        int[] ids = new int[ta.length()];
        for (int i = 0; i < ids.length; i++) {
            // Entries that are not resource references come back as 0, the default given here; a
            // three-entry array yields three ids.
            ids[i] = ta.getResourceId(i, 0);
        }
        return ids;
    }

}
