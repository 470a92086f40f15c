package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Environment;
import android.widget.RadioGroup;

import com.valrezo.AppHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 11's archive and autorun.inf: only sync()'s pre-Honeycomb branch writes them, so the app is
 * told it runs on API level 10 (read once into its static sdkVersion fields, hence a class of its own).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncFileManagerPreHoneycombTest {

    /**
     * Picking the drive and OK: the bundled archive is extracted onto the drive and its MD5 matches
     * the bundled digest (else the versions are not recorded and isReady stays false), autorun.inf
     * and the timestamp file are written.
     */
    @Test
    public void driveScreenOkExtractsArchiveAndWritesAutorun() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "10");
        AppHost.setUp();
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        assertFalse(new SyncFileManager(app).isReady());

        SelectDriveActivity drive = Robolectric.buildActivity(SelectDriveActivity.class).setup().get();
        ((RadioGroup) drive.findViewById(ViewIds.driveGroupId)).check(ViewIds.radioDriveOneId);
        drive.findViewById(ViewIds.okButtonId).performClick();
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));

        assertTrue(new SyncFileManager(app).isReady());
        assertEquals("[autorun]\nOPEN=iSyncr.exe\nicon=iSyncr.exe,0",
                new String(Files.readAllBytes(new File(root, "autorun.inf").toPath()), "UTF-8"));
        assertTrue(new File(root, "syncr_desktop/README.txt").length() > 0);
        assertTrue(SyncrFiles.getPrimaryDirectory(app).exists());
    }
}
