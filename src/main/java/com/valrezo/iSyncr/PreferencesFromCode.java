/*
 * Builds the settings screen in code as one category of check boxes, each keyed into the default
 * shared preferences. Which boxes appear, and which are enabled, depends on the device profile, on
 * a primary boolean resource and on the platform level. onCreate fetches the profile before
 * building, and the build reads it. The play-count box is enabled only on supported setups, and
 * its two sub-options follow it through setDependency.
 */
package com.valrezo.iSyncr;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.valrezo.automount.DeviceMatcher;
import com.valrezo.automount.DeviceProfile;
import com.valrezo.automount.MountSupport;

public class PreferencesFromCode extends PreferenceActivity {
	DeviceProfile profile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		profile = DeviceMatcher.getProfile();
		setPreferenceScreen(buildPreferenceScreen());
	}

	private PreferenceScreen buildPreferenceScreen() {
		PreferenceScreen parent = this.getPreferenceManager()
		.createPreferenceScreen(this);

		PreferenceCategory category = new PreferenceCategory(this);
		category.setTitle(StringIds.prefCategoryTitle);
		parent.addPreference(category);

		// On legacy-mount profiles the stored automount value is overwritten with the live UMS
		// state before the box is made. The box therefore opens showing the real state rather than
		// the last saved one.
		if (profile.usesLegacyMount()) {
			// Tell the current UMS state
			{
				SharedPreferences sharedP = PreferenceManager
				.getDefaultSharedPreferences(this);
				SharedPreferences.Editor prefEditor = sharedP.edit();

				boolean automount = MountSupport.isUmsEnabled(this);
				prefEditor.putBoolean("automountpref", automount);
				// commit writes synchronously, so the value is stored before the box attaches and
				// reads its key.
				prefEditor.commit();
			}
			CheckBoxPreference automountPref = new CheckBoxPreference(this);
			automountPref.setKey("automountpref");
			automountPref.setTitle(StringIds.automountTitle);
			automountPref.setSummary(StringIds.automountSummary);
			automountPref
			.setOnPreferenceClickListener(new AutomountClickListener(this));
			automountPref.setEnabled(true);
			category.addPreference(automountPref);
		}

		// Supported only when both the primary resource and the profile agree; either one being
		// false disables all three play-count boxes.
		boolean isSupported = true;
		if (!(this.getResources().getBoolean(ResourceIds3.idPrimary) && profile
				.isSupported())) {
			isSupported = false;
		}

		CheckBoxPreference playcountPref = new CheckBoxPreference(this);
		playcountPref.setKey("playcountenabled");
		playcountPref.setTitle(StringIds.playCountTitle);
		playcountPref.setSummary(StringIds.playCountSummary);
		playcountPref.setEnabled(isSupported);
		category.addPreference(playcountPref);

		// A failure while building either dependent box is swallowed so the rest of the screen
		// still builds.
		try {
			PlayCountPreference sense2Pref = new PlayCountPreference(this, null);
			category.addPreference(sense2Pref);
			sense2Pref.setKey("playcountsense2");
			sense2Pref.setTitle(StringIds.sense2Title);
			sense2Pref.setSummary(StringIds.sense2Summary);
			sense2Pref.setEnabled(isSupported);
			// Set after addPreference, once the box is on the screen. From then on the box is
			// disabled whenever playcountenabled is unchecked.
			sense2Pref.setDependency("playcountenabled");
		} catch (Exception e) {

		}
		// skip threshold
		try {
			CheckBoxPreference skipThresholdPref = new CheckBoxPreference(this);
			skipThresholdPref.setKey("skipthresholdkey");
			// A default value applies only while the key has no stored value.
			skipThresholdPref.setDefaultValue(true);
			skipThresholdPref.setTitle(StringIds.skipThresholdTitle);
			skipThresholdPref.setSummary(StringIds.skipThresholdSummary);
			skipThresholdPref.setEnabled(isSupported);
			category.addPreference(skipThresholdPref);

			skipThresholdPref.setDependency("playcountenabled");
		} catch (Exception e) {

		}
		CheckBoxPreference autocleanPref = new CheckBoxPreference(this);
		autocleanPref.setKey("autoclean");
		autocleanPref.setDefaultValue(true);
		autocleanPref.setTitle(StringIds.autoCleanTitle);
		autocleanPref.setSummary(StringIds.autoCleanSummary);
		autocleanPref.setEnabled(true);
		category.addPreference(autocleanPref);

		// The force-playlists option is offered only below Honeycomb.
		if (!MountSupport.isHoneycombOrLater()) {
			CheckBoxPreference forcePref = new CheckBoxPreference(this);
			forcePref.setKey("forceplaylists");
			forcePref.setDefaultValue(false);
			forcePref.setTitle(StringIds.forcePlaylistsTitle);
			forcePref.setSummary(StringIds.forcePlaylistsSummary);
			forcePref.setEnabled(true);
			category.addPreference(forcePref);
		}

		// MediaScanner likewise checks isSwitchable before it shows its sync notification.
		if (!DeviceMatcher.getProfile().isSwitchable()) {
			CheckBoxPreference showNotificationPref = new CheckBoxPreference(this);
			showNotificationPref.setKey("show_notifications2");
			showNotificationPref.setDefaultValue(false);
			showNotificationPref.setTitle(StringIds.notificationsTitle);
			showNotificationPref.setSummary(StringIds.notificationsSummary);
			showNotificationPref.setEnabled(true);
			category.addPreference(showNotificationPref);

		}
		return parent;
	}
}
