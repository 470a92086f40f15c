/*
 * Tests the home screen's behaviour on top of a licence check that refuses, so the not-licensed
 * dialog shows up in most cases. Shared helpers wait for a dialog with a given message and click a
 * dialog button. Other helpers pop or drain the application's started-activity queue. Each test
 * resets the static syncInProgress flag before building the screen, and the dialogs shown and
 * intents started are checked against preferences, storage state and installed packages.
 */
package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.valrezo.AppHost;
import com.valrezo.automount.AutomountStrings;
import com.valrezo.automount.ButtonIds;
import com.valrezo.mediaWidget.ReceiverPrefs;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 1-2 and the rate part of 6: the home screen's buttons, its licence, trial and lite-app checks. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.setUp();
        // syncInProgress is static, so it is reset here so that one test's run cannot change what
        // the next test's home screen does.
        Launcher.syncInProgress = false;
    }

    private Launcher home() {
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    /** The showing dialog with this message, once the main looper has run the posted work; else null. */
    static AlertDialog dialogSaying(int message) throws Exception {
        final String text = RuntimeEnvironment.getApplication().getString(message);
        // A one-element array lets the lambda record the match, since a local it captures must be
        // effectively final.
        final AlertDialog[] found = new AlertDialog[1];
        AppHost.idleUntil(() -> {
            // If several showing dialogs match, the last one in the shown list is kept.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d instanceof AlertDialog
                        && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                    found[0] = (AlertDialog) d;
            return found[0] != null;
        });
        // Null when idleUntil gave up before any matching dialog showed.
        return found[0];
    }

    static void click(AlertDialog d, int which) throws Exception {
        d.getButton(which).performClick();
        // Idling after the click lets the work posted by the button's handler run before the
        // caller checks its effects.
        AppHost.idleFor(100);
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void clearStarted() {
        // Pops intents until the queue is empty, so later calls to started() see only what the
        // next click starts.
        while (started() != null) {
        }
    }

    /** Job 2: the licence checker refuses, so the "not licensed" dialog shows and its OK closes the home screen. */
    @Test
    public void refusedLicenceShowsNotLicensedDialogWhoseOkClosesHome() throws Exception {
        Launcher home = home();
        AlertDialog d = dialogSaying(AutomountStrings.weeklyMessage);
        assertNotNull(d);
        assertFalse(Launcher.syncInProgress);
        // The dialog cannot be cancelled, so the back key cannot dismiss it without closing the
        // screen.
        assertFalse(shadowOf(d).isCancelable());
        // The neutral button is this dialog's OK, which must finish the home screen.
        click(d, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(home.isFinishing());
    }

    /** Job 1 buttons (behind the refused licence): each reaches its screen; rate offers e-mail or the store page. */
    @Test
    public void homeButtonsReachTheirScreens() throws Exception {
        Launcher home = home();
        assertNotNull(dialogSaying(AutomountStrings.weeklyMessage));
        clearStarted();
        int[] buttons = {ButtonIds.syncButton, ButtonIds.liveListButton, ButtonIds.preferencesButton, ButtonIds.helpButton};
        Class<?>[] screens = {PlaylistSelectorActivity.class, LiveListListActivity.class, PreferencesFromCode.class, Help.class};
        // buttons and screens are paired by index, so each click is checked against the one screen
        // it should start.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }

        home.findViewById(ButtonIds.rateButton).performClick();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Before Rating iSyncr", shadowOf(rate).getTitle());
        // The positive choice sends e-mail before rating, and the negative choice below opens the
        // store page for this package.
        click(rate, AlertDialog.BUTTON_POSITIVE);
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.getString(StringIds.emailSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        home.findViewById(ButtonIds.rateButton).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("http://market.android.com/details?id=" + app.getPackageName(), started().getDataString());

        // The drive button runs the licence check again: its progress dialog shows until the refusal.
        home.findViewById(ButtonIds.driveButton).performClick();
        // The latest dialog right after the click is the licence check's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // The progress dialog must close once the check refuses, and the not-licensed dialog then
        // shows again.
        assertTrue(AppHost.idleUntil(() -> !progress.isShowing()));
        assertNotNull(dialogSaying(AutomountStrings.weeklyMessage));
    }

    /** Job 2: a week after the first run, on a marked device, the trial has ended: dialog 3, sync folders removed, tutorial. */
    @Test
    public void endedTrialShowsNotLicensedDialogAndClearsSyncFolders() throws Exception {
        // The first play is set eight days back, one day past the week's trial: 8 × 24 × 3600 ×
        // 1000 = 691,200,000 ms.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("lastplaydate", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L).commit();
        ReceiverPrefs.markHoneycomb(app);
        File primary = SyncrFiles.getPrimaryDirectory(app);
        File secondary = SyncrFiles.getSecondaryDirectory(app);
        // The non-short-circuit | makes both mkdirs calls run, and the assertion only needs one of
        // them to create a folder.
        assertTrue(primary.mkdirs() | secondary.mkdirs());

        home();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(AutomountStrings.weeklyMessage), shadowOf(d).getMessage());
        assertFalse(Launcher.syncInProgress);
        // Both sync folders must be gone after the ended-trial check.
        assertFalse(primary.exists() || secondary.exists());
        assertEquals(ITunesSyncr.class.getName(), started().getComponent().getClassName());
    }

    /** With no storage, the export and live-list buttons show dialog 4 instead of their screens. */
    @Test
    public void noStorageShowsNoDriveDialog() throws Exception {
        Launcher home = home();
        assertNotNull(dialogSaying(AutomountStrings.weeklyMessage));
        clearStarted();
        // Storage is removed only after the home screen is up, so the licence dialog shows first
        // and the button handlers see the missing drive.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        for (int id : new int[] {ButtonIds.syncButton, ButtonIds.liveListButton}) {
            home.findViewById(id).performClick();
            AlertDialog d = dialogSaying(AutomountStrings.noDriveMessage);
            assertNotNull(d);
            // The neutral button dismisses the no-drive dialog, so the next button's dialog can be
            // found on its own.
            click(d, AlertDialog.BUTTON_NEUTRAL);
            assertFalse(d.isShowing());
        }
        // Neither button may start its screen while storage is missing.
        assertNull(started());
    }

    /** Job 2: an installed free edition is offered for removal; "Later" on the other one is remembered. */
    @Test
    public void liteEditionsAreOfferedForRemoval() throws Exception {
        PackageInfo lite = new PackageInfo();
        lite.packageName = "com.valrezo.iSyncrLite";
        shadowOf(app.getPackageManager()).installPackage(lite);
        home();
        // The positive choice on the removal prompt asks the platform to uninstall the free
        // package.
        click(dialogSaying(AutomountStrings.scanPromptMessage), AlertDialog.BUTTON_POSITIVE);
        Intent delete = started();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The data URI names the package to remove, in the package: scheme.
        assertEquals("package:com.valrezo.iSyncrLite", delete.getDataString());

        shadowOf(app.getPackageManager()).deletePackage("com.valrezo.iSyncrLite");
        PackageInfo macLite = new PackageInfo();
        macLite.packageName = "com.valrezo.iSyncr4MacLite";
        shadowOf(app.getPackageManager()).installPackage(macLite);
        // The flag is reset before the second home screen, as setUp does before the first.
        Launcher.syncInProgress = false;
        home();
        click(dialogSaying(AutomountStrings.scanMacMessage), AlertDialog.BUTTON_NEGATIVE);
        // Choosing Later stores a preference flag.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("askedaboutremovingmaclite", false));
    }
}
