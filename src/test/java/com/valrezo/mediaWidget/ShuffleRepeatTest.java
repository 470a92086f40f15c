package com.valrezo.mediaWidget;

import static com.valrezo.mediaWidget.WidgetHost.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.view.View;

import com.valrezo.iSyncr.DefaultResources;
import com.valrezo.iSyncr.LayoutIds;
import com.valrezo.iSyncr.ViewIds;
import com.valrezo.shared.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Shuffle and repeat on the big widget go through the chosen player's own service (the in-house player here). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.HomeScreen.class)
public class ShuffleRepeatTest {

    /** Stand-in for the player's service: it keeps the modes it is given (shuffle 0 off, 1 on, 2 auto; repeat 0 off, 1 one, 2 all). */
    static class PlayerService extends Binder implements com.valrezo.remote.RatingsService,
            com.valrezo.ratings.RatingsService, com.valrezo.aidl.RatingsService {
        volatile int shuffle = 2;
        volatile int repeat = 0;

        @Override public IInterface queryLocalInterface(String descriptor) { return this; }
        @Override public IBinder asBinder() { return this; }
        @Override public int getRepeatMode() { return shuffle; }
        @Override public void setRepeatMode(int mode) { shuffle = mode; }
        @Override public int getRating() { return repeat; }
        @Override public void setRating(int mode) { repeat = mode; }
    }

    private static int song = 30;
    private WidgetHost host;
    private final PlayerService player = new PlayerService();
    private int widget;

    @Before
    public void setUp() throws Exception {
        host = new WidgetHost();
        host.installPlayer("com.valrezo.music", "Music");
        ComponentName service = new ComponentName("com.valrezo.music", "com.android.music.MediaPlaybackService");
        shadowOf(host.app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(host.app).setComponentNameAndServiceForBindService(service, player);
        Robolectric.buildActivity(SelectMusicPlayerActivity.class).setup();
        widget = host.place(MediaAppWidgetProviderBig.class, LayoutIds.bigLayout);
        // a new song for each test (the widget keeps the last song and the modes in statics)
        song++;
        host.nowPlaying("Song" + song, song, Track.PLAYSTATE_START);
        host.nowPlaying("Song" + song, song, Track.PLAYSTATE_PLAYING);
        assertTrue(host.runUntil(() -> shows(ViewIds.shuffleButton, DefaultResources.shuffleOnIcon)
                && shows(ViewIds.repeatButton, DefaultResources.repeatOffIcon)));
    }

    /** Job 15: the shuffle button sets the player's shuffle mode: auto -> off -> on -> off. */
    @Test
    public void shuffleButtonCyclesThePlayersShuffleMode() throws Exception {
        // only the big widget's provider takes the toggles, so one click is one step whatever sizes are placed
        assertEquals(1, host.app.getPackageManager().queryBroadcastReceivers(
                new Intent("com.valrezo.rating.Toggle_Shuffle"), 0).size());
        int[][] steps = {{0, DefaultResources.shuffleOffIcon}, {1, DefaultResources.shuffleOnIcon}, {0, DefaultResources.shuffleOffIcon}};
        for (int[] step : steps) {
            host.widget(widget).findViewById(ViewIds.shuffleButton).performClick();
            assertTrue(host.runUntil(() -> player.shuffle == step[0] && shows(ViewIds.shuffleButton, step[1])));
        }
        assertEquals(0, player.repeat);
    }

    /** The repeat button sets the player's repeat mode: off -> all -> one -> off. */
    @Test
    public void repeatButtonCyclesThePlayersRepeatMode() throws Exception {
        int[][] steps = {{2, DefaultResources.repeatAllIcon}, {1, DefaultResources.repeatCurrentIcon}, {0, DefaultResources.repeatOffIcon}};
        for (int[] step : steps) {
            host.widget(widget).findViewById(ViewIds.repeatButton).performClick();
            assertTrue(host.runUntil(() -> player.repeat == step[0] && shows(ViewIds.repeatButton, step[1])));
        }
        assertEquals(2, player.shuffle);
    }

    /** A player's service that does not answer the bind in time: the shuffle query gives up with no mode. */
    @Test
    public void shuffleQueryGivesUpWhenThePlayerDoesNotAnswer() throws Exception {
        RatingsHandlerRetrieverService s = Robolectric.buildService(RatingsHandlerRetrieverService.class).create().get();
        Integer[] mode = {-1};
        Thread query = new Thread(() -> mode[0] = s.getShuffleMode());
        query.setDaemon(true);
        query.start();
        // the main looper does not run meanwhile, so the connection callback never arrives
        query.join(RatingsHandlerRetrieverService.BIND_TIMEOUT_MS + 5000);
        assertFalse(query.isAlive());
        assertNull(mode[0]);
    }

    private boolean shows(int button, int icon) {
        View w = host.widget(widget);
        return w.findViewById(button).getVisibility() == View.VISIBLE && image(w, button) == icon;
    }
}
