package com.valrezo.mediaWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.TextView;

import com.valrezo.iSyncr.StringIds;
import com.valrezo.iSyncr.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectMusicPlayerActivityTest {
    private WidgetHost host;

    @Before
    public void setUp() {
        host = new WidgetHost();
    }

    /**
     * Job 16: placing a widget lists the known players that are installed with a media-button
     * receiver; the one picked is stored and the widget host gets RESULT_OK with the widget id.
     */
    @Test
    public void listsInstalledPlayersAndStoresThePickForTheWidget() {
        host.installPlayer("com.mixzing.basic", "Mixzing");
        host.installPlayer("de.stohelit.folderplayer", "Folder Player");
        host.installPlayer("org.example.radio", "Radio");  // a package the app does not know
        host.installPlayer("com.valrezo.music", "Music");  // a player that needs its service, which is missing
        Activity a = Robolectric.buildActivity(SelectMusicPlayerActivity.class, configure(7)).setup().get();

        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        Adapter players = shadowOf(list).getAdapter();
        assertEquals(2, players.getCount());
        assertEquals("Folder Player", label(players, 0));
        assertEquals("Mixzing", label(players, 1));
        shadowOf(list).clickOnItem(1);

        assertEquals("com.mixzing.basic", ReceiverPrefs.getCurrentReceiver(a).getPackageName());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(7, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    /** With no player installed, the no-player dialog shows and the widget is not placed. */
    @Test
    public void noPlayerShowsTheNoPlayerDialog() {
        Activity a = Robolectric.buildActivity(SelectMusicPlayerActivity.class, configure(8)).setup().get();
        assertEquals(a.getText(StringIds.noPlayerMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    private static String label(Adapter players, int row) {
        return ((TextView) players.getView(row, null, null).findViewById(ViewIds.player_name)).getText().toString();
    }

    private static Intent configure(int widgetId) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }
}
