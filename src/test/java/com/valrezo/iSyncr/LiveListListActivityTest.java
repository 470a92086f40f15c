/*
 * Drives the live list screen from the home screen's button, has it write the default lists, runs
 * the rebuild service by hand, then deletes one list with a long press. The checks follow one
 * chain: the lists file on disk, the screen's row count, and the members of the rebuilt playlist.
 * The host, the syncr folder and the tracks must all exist before the home screen is built,
 * because everything after that reads them.
 */
package com.valrezo.iSyncr;

import static com.valrezo.AppHost.members;
import static com.valrezo.AppHost.read;
import static com.valrezo.iSyncr.LiveListFixture.track;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.valrezo.AppHost;
import com.valrezo.automount.ButtonIds;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveListListActivityTest {

    /** Job 8: with no lists the screen offers the default lists; a long press deletes one, file and playlist. */
    @Test
    public void noListsOffersTheDefaultsAndLongPressDeletesAList() throws Exception {
        AppHost.setUp();
        final Application app = RuntimeEnvironment.getApplication();
        new SyncFileManager(app).verifyFiles(true); // makes <storage>/syncr/, as the home screen does
        // Of these three, only Beta (100) and Alpha (80) end up in Top Rated, highest rating
        // first; Gamma at 40 is left out.
        track("Alpha", "Zed", 80, 5, 1995);
        track("Beta", "Amy", 100, 1, 2001);
        track("Gamma", "Bob", 40, 9, 1990);

        Launcher home = Robolectric.buildActivity(Launcher.class).setup().get();
        home.findViewById(ButtonIds.liveListButton).performClick();
        // The click only records the intent under Robolectric, so the screen is built from that
        // recorded intent.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveListListActivity.class.getName(), open.getComponent().getClassName());
        LiveListListActivity screen = Robolectric.buildActivity(LiveListListActivity.class, open).setup().get();
        ListView rows = screen.getListView();
        assertEquals(1, rows.getAdapter().getCount()); // only the "new list" row

        // Dialog 2 (no lists) -> OK writes the default lists and has them rebuilt.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the OK click posted before the file is read.
        shadowOf(Looper.getMainLooper()).idle();
        File xml = LiveListFixture.liveListsFile();
        InputStream raw = app.getResources().openRawResource(RawIds.liveLists);
        // The "\A" delimiter makes the scanner read the whole raw resource as one token, so the
        // lists file must equal it as text.
        assertEquals(new Scanner(raw, "UTF-8").useDelimiter("\\A").next(), read(xml));
        // One row meant no lists, so five rows are the four default lists plus the "new list" row.
        assertEquals(5, rows.getAdapter().getCount());
        // Robolectric records a started service without running it, so the service is built and
        // started here with the recorded intent.
        Intent rebuild = shadowOf(app).getNextStartedService();
        assertEquals("com.valrezo.livelist.media_mounted", rebuild.getAction());
        Robolectric.buildService(LiveListService.class, rebuild).create().startCommand(0, 1);
        // The rebuild finishes in the background; idleUntil's result is not used, so the assertion
        // after it does the checking.
        AppHost.idleUntil(() -> asList("Beta", "Alpha").equals(members("Top Rated")));
        assertEquals(asList("Beta", "Alpha"), members("Top Rated"));

        // Long press on "Top Rated" -> Delete -> dialog 3 OK.
        assertTrue(rows.getChildAt(0).performLongClick());
        // Item 0 of the long-press menu is Delete, and it opens the confirmation dialog.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(read(xml).contains("Top Rated"));
        assertTrue(read(xml).contains("Most Played"));
        // The playlist is emptied along with the list's entry in the file, and its row leaves the
        // screen, so five rows become four.
        assertEquals(asList(), members("Top Rated"));
        assertEquals(4, rows.getAdapter().getCount());
    }
}
