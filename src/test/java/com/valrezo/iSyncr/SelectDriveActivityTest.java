/*
 * Robolectric tests that drive SelectDriveActivity by checking a radio button and pressing OK,
 * answer each dialog it raises with its neutral button, and then check two things: the selection
 * stored in the "vprefs" preferences and which screen is started next. open, pick and stored are
 * shared by both tests. open must run first, because it clears what onCreate leaves behind before
 * pick simulates the user's choice. One test follows drive three through two dialogs to
 * SelectPlayCountActivity and on to ITunesSyncr; the other has drive four quit and removed storage
 * exit.
 */
package com.valrezo.iSyncr;

import static com.valrezo.iSyncr.LauncherTest.click;
import static com.valrezo.iSyncr.LauncherTest.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.RadioGroup;

import com.valrezo.AppHost;
import com.valrezo.automount.AutomountStrings;
import com.valrezo.tools.StorageHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** Job 3: pick the drive (the drive check and its dialogs), then the play-count source. */
@RunWith(RobolectricTestRunner.class)
public class SelectDriveActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.setUp();
        // driveSelected is static, so a value set by one test would otherwise carry into the next
        // test run in the same class.
        SelectDriveActivity.driveSelected = false;
    }

    /** On SDK >= 11 onCreate finishes at once and hands on to the home screen; the screen's own flow is followed from there. */
    private SelectDriveActivity open() {
        SelectDriveActivity select = Robolectric.buildActivity(SelectDriveActivity.class).setup().get();
        // The empty loop drains every activity start queued during setup, so later
        // getNextStartedActivity calls see only starts made after the OK click.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // Clears the Activity's internal finished flag set by onCreate, so a later isFinishing()
        // assertion reflects only what the picked drive's flow does.
        ReflectionHelpers.setField(Activity.class, select, "mFinished", false);
        return select;
    }

    private static SelectDriveActivity pick(SelectDriveActivity select, int radio) {
        ((RadioGroup) select.findViewById(ViewIds.driveGroupId)).check(radio);
        select.findViewById(ViewIds.okButtonId).performClick();
        return select;
    }

    private int stored(String key) {
        // A key that was never written reads as -1, which no radio choice (1 to 4 here) stores.
        return app.getSharedPreferences("vprefs", Context.MODE_PRIVATE).getInt(key, -1);
    }

    @Test
    public void bothDrivesAreSetUpThenThePlayCountDriveIsChosen() throws Exception {
        // Makes an external_sd folder under the storage directory and gives it StatFs figures of
        // 1000 blocks, 500 free and 500 available, so the drive check finds a card with room.
        File card = new File(StorageHelper.externalStorageDir, "external_sd");
        assertTrue(card.mkdirs());
        ShadowStatFs.registerStats(card, 1000, 500, 500);
        SelectDriveActivity select = pick(open(), ViewIds.radioDriveThreeId);
        assertEquals(3, stored("install_selection"));
        // Drive three raises the retry dialog first and then the retry-failed dialog; each must be
        // dismissed before the screen finishes.
        click(dialogSaying(StringIds.retryMessage), AlertDialog.BUTTON_NEUTRAL);
        click(dialogSaying(StringIds.retryFailedMessage), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(select.isFinishing());
        // driveCallback is set on a later pass of the looper, so the test waits for it before
        // reading the next started activity.
        assertTrue(AppHost.idleUntil(() -> select.driveCallback != null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectPlayCountActivity.class.getName(), next.getComponent().getClassName());

        SelectPlayCountActivity count = Robolectric.buildActivity(SelectPlayCountActivity.class, next).setup().get();
        ((RadioGroup) count.findViewById(ViewIds.playCountGroupId)).check(ViewIds.radioDriveOneId);
        count.findViewById(ViewIds.okButtonId).performClick();
        assertEquals(1, stored("playcount_location_selection"));
        assertTrue(count.isFinishing());
        assertEquals(ITunesSyncr.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noDriveOrNoStorageClosesTheScreen() throws Exception {
        SelectDriveActivity none = pick(open(), ViewIds.radioDriveFourId);
        assertEquals(4, stored("install_selection"));
        click(dialogSaying(StringIds.quitMessage), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(none.isFinishing());

        SelectDriveActivity select = open();
        // Storage is marked removed only after open(), so setup sees mounted storage while the OK
        // click sees none and raises the exit dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        pick(select, ViewIds.radioDriveOneId);
        click(dialogSaying(StringIds.exitMessage), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(select.isFinishing());

        // The change log showed on the first of the two openings only.
        String log = app.getString(AutomountStrings.changelogMessage);
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> log.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());
    }
}
