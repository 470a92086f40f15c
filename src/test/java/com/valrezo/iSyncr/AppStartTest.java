/*
 * Follows the launch path from the launcher icon to the home screen. The launcher intent is
 * resolved through the package manager to find the entry activity. That activity is built with the
 * same intent, and the activity it starts in turn is built. The home screen's six buttons are then
 * checked.
 */
package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.valrezo.AppHost;
import com.valrezo.automount.ButtonIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Job 1: the launcher icon opens SelectDriveActivity, which hands on to the home screen. */
    @Test
    public void launcherIconReachesHomeScreenWithItsSixButtons() throws Exception {
        AppHost.setUp();
        // The package filter limits the query to this app's launcher activities, so another
        // installed app cannot answer it.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is read; the assertion below requires it to be SelectDriveActivity.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(SelectDriveActivity.class.getName(), name);

        // setClassName makes the launcher intent explicit, so the activity receives exactly the
        // intent the launcher would send.
        Activity select = Robolectric.buildActivity(SelectDriveActivity.class, main.setClassName(
                RuntimeEnvironment.getApplication(), name)).setup().get();
        // SelectDriveActivity finishes itself during setup and leaves only a started intent
        // behind.
        assertTrue(select.isFinishing());
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), next.getComponent().getClassName());

        Launcher home = Robolectric.buildActivity(Launcher.class, next).setup().get();
        // Each button must exist and carry a non-empty label; a missing id makes the cast below
        // yield null and fails assertNotNull.
        for (int id : new int[] {ButtonIds.syncButton, ButtonIds.driveButton, ButtonIds.liveListButton,
                ButtonIds.preferencesButton, ButtonIds.helpButton, ButtonIds.rateButton}) {
            Button b = (Button) home.findViewById(id);
            assertNotNull(b);
            assertTrue(b.getText().length() > 0);
        }
    }
}
