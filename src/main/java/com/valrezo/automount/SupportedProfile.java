/*
 * Fixes usesLegacyMount to false and isSwitchable to true for subclasses that do not override
 * them.
 */
package com.valrezo.automount;

public abstract class SupportedProfile extends DeviceProfile {
    @Override
    public boolean usesLegacyMount() {
        return false;
    }

    @Override
    public boolean isSwitchable() {
        return true;
    }
}
