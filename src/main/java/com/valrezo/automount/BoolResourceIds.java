/*
 * Boolean resource ids kept as constants; DeviceProfile.getHelpText reads tertiaryResId to decide
 * whether warnings are hidden.
 */
package com.valrezo.automount;

public final class BoolResourceIds {

    public static final int autoMountResId = 2131296258;

    public static final int secondaryResId = 2131296257;

    public static final int tertiaryResId = 2131296256;

    public BoolResourceIds() {
    }
}
