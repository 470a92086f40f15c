/*
 * Reads the boolean "automountpref" from the clicked preference's shared preferences and passes
 * it, with the owner, to MountSupport.setUmsEnabled. This happens only when
 * MountSupport.isHoneycombOrLater is true.
 */
package com.valrezo.iSyncr;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.valrezo.automount.MountSupport;

class AutomountClickListener implements Preference.OnPreferenceClickListener {
    final PreferencesFromCode owner;
    AutomountClickListener(PreferencesFromCode owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (MountSupport.isHoneycombOrLater()) {
            SharedPreferences prefs = preference.getSharedPreferences();
            // A missing key reads as false, so an unset preference turns the setting off.
            boolean automountEnabled = prefs.getBoolean("automountpref", false);
            MountSupport.setUmsEnabled(owner, automountEnabled);
        }
        
        // Reports the click as handled whether or not the version check passed.
        return true;
    }
}
