/*
 * Opens the preferences screen from the home button, then checks each of the five keyed rows for
 * its key, a non-empty title and its enabled state. Each checkbox row is toggled by a click and
 * the stored boolean is checked. The threshold row then opens a seek-bar dialog, whose value is
 * moved from 75 to 40 and must come back as an int.
 */
package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.valrezo.AppHost;
import com.valrezo.automount.ButtonIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 5: every preference on the screen shows and stores its value; the threshold is an int. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesFromCodeTest {

    @Test
    public void eachPreferenceShowsAndStoresItsValue() throws Exception {
        AppHost.setUp();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The flag is static, so it is set false before the home screen is built, whatever an
        // earlier test left.
        Launcher.syncInProgress = false;
        Launcher home = Robolectric.buildActivity(Launcher.class).setup().get();
        home.findViewById(ButtonIds.preferencesButton).performClick();
        PreferencesFromCode screen = Robolectric.buildActivity(PreferencesFromCode.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = screen.getListView();
        ListAdapter rows = list.getAdapter();
        String[] keys = {"playcountenabled", "playcountsense2", "skipthresholdkey", "autoclean", "show_notifications2"};
        // The adapter has one more row than there are keys, and the keyed preferences start at
        // position 1.
        assertEquals(keys.length + 1, rows.getCount());
        for (int i = 0; i < keys.length; i++) {
            Preference p = (Preference) rows.getItem(i + 1);
            assertEquals(keys[i], p.getKey());
            assertTrue(p.getTitle().length() > 0 && p.isEnabled());
            if (p instanceof CheckBoxPreference) {
                boolean before = ((CheckBoxPreference) p).isChecked();
                // The stored value is read with the old state as its default, so the check passes
                // only if the click stored the flipped value.
                list.performItemClick(null, i + 1, i + 1);
                assertEquals(!before, prefs.getBoolean(keys[i], before));
                // The first checkbox is clicked back to its starting state before the rows after
                // it are checked.
                if (i == 0) list.performItemClick(null, 1, 1);
            }
        }

        // Position 2 holds playcountsense2, which opens the threshold dialog.
        list.performItemClick(null, 2, 2);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar bar = findSeekBar(d.getWindow().getDecorView());
        assertEquals(75, bar.getProgress());
        bar.setProgress(40);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleFor(100);
        // getInt throws ClassCastException when the key holds another type, so this also checks
        // the value is stored as an int.
        assertEquals(40, prefs.getInt("playcountsense2", 0));
        assertFalse(d.isShowing());
    }

    /**
     * Searches the view tree depth-first and returns the first SeekBar found, or null when there
     * is none.
     */
    private static SeekBar findSeekBar(android.view.View v) {
        if (v instanceof SeekBar) return (SeekBar) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                SeekBar s = findSeekBar(((android.view.ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        return null;
    }
}
