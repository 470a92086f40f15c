package com.valrezo.iSyncr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrezo.AppHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 11 on SDK 35, where sync() returns at once: the timestamp file, the licence marker that
 * verifyFiles writes, is all a drive gets (see SyncFileManagerPreHoneycombTest for the archive).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncFileManagerTest {

    /**
     * A fresh drive gets no timestamp file while the licence check refuses; the licensed answer (which
     * only a real checker gives: here the test calls onDriveReady) writes it; with it in place, each
     * opening of the home screen writes it anew.
     */
    @Test
    public void homeScreenWritesTimestampOnceLicensedAndRenewsIt() throws Exception {
        AppHost.setUp();
        File timestamp = SyncrFiles.getPrimaryDirectory(RuntimeEnvironment.getApplication());
        Launcher home = Robolectric.buildActivity(Launcher.class).setup().get();
        AppHost.idleFor(300);
        assertFalse(timestamp.exists());

        home.onDriveReady();
        assertTrue(AppHost.idleUntil(timestamp::exists));

        long stale = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        assertTrue(timestamp.setLastModified(stale));
        Robolectric.buildActivity(Launcher.class).setup();
        assertTrue(timestamp.lastModified() > stale);
    }
}
