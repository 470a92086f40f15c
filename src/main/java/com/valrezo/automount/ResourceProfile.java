/*
 * Switchable base profile whose subclasses share one layout choice: the Honeycomb layout from SDK
 * 11, and resourceLayout below it.
 */
package com.valrezo.automount;

import android.content.Context;

public abstract class ResourceProfile extends SupportedProfile {

    @Override
    public int[] getResourceIds(Context context) {
        int layout = 0;
        if (MountSupport.isHoneycombOrLater())
            layout = LayoutType.honeycombLayout;
        else
            layout = LayoutType.resourceLayout;
        return loadResourceIds(context, layout);
    }
}
