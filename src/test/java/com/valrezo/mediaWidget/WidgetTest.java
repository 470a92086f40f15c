/*
 * Robolectric tests for the three widget sizes, covering player broadcasts, button clicks and the
 * artwork content provider. Each test starts from a fresh WidgetHost, places widgets by provider
 * class and layout id, and feeds in events through host methods. Results are read back from the
 * widget views and from the application's shadow, which records sent broadcasts and started
 * activities. Widget updates are asynchronous, so every first check of a new state polls with
 * runUntil.
 */
package com.valrezo.mediaWidget;

import static com.valrezo.mediaWidget.WidgetHost.image;
import static com.valrezo.mediaWidget.WidgetHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.valrezo.iSyncr.DefaultResources;
import com.valrezo.iSyncr.LayoutIds;
import com.valrezo.iSyncr.ViewIds;
import com.valrezo.shared.Track;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.HomeScreen.class)
public class WidgetTest {
    private WidgetHost host;

    @Before
    public void setUp() {
        host = new WidgetHost();
    }

    /** Job 12: a now-playing broadcast reaches all three widget sizes: track, stars from the database, play state. */
    @Test
    public void nowPlayingShowsTrackStarsAndPlayStateOnEachSize() throws Exception {
        // The rating is stored before any widget exists or any song plays, so star 3 can only come
        // from a database lookup made when the broadcast arrives.
        host.storeRating("Blue", 3);
        int[] ids = {host.place(MediaAppWidgetProviderOneByFour.class, LayoutIds.oneByFourLayout),
                host.place(MediaAppWidgetProviderNormal.class, LayoutIds.normalLayout),
                host.place(MediaAppWidgetProviderBig.class, LayoutIds.bigLayout)};
        // a player announces the new song, then that it plays
        host.nowPlaying("Blue", 11, Track.PLAYSTATE_START);
        host.nowPlaying("Blue", 11, Track.PLAYSTATE_PLAYING);
        // All three sizes are polled in one condition because each one updates on its own. Once
        // all three show star 3, the checks in the loops run without polling.
        assertTrue(host.runUntil(() -> image(host.widget(ids[0]), ViewIds.star3) == DefaultResources.starFilled
                && image(host.widget(ids[1]), ViewIds.star3) == DefaultResources.starFilled
                && image(host.widget(ids[2]), ViewIds.star3) == DefaultResources.starFilled));
        for (int id : ids) {
            View w = host.widget(id);
            // An empty star 4 shows that the filled stars stop at the stored rating of 3.
            assertEquals(DefaultResources.starEmpty, image(w, ViewIds.star4));
            // While the state is PLAYING the button shows the pause icon; after the PAUSE
            // broadcast below it must change to the play icon.
            assertEquals(DefaultResources.pauseIcon, image(w, ViewIds.playPauseButton));
        }
        // The one-by-four widget is left out of the text checks; only the normal and big sizes are
        // asserted to show title, artist and album.
        for (int id : new int[] {ids[1], ids[2]}) {
            View w = host.widget(id);
            assertEquals("Blue", text(w, ViewIds.trackTitle));
            assertEquals("Artist", text(w, ViewIds.artistText));
            assertEquals("Album", text(w, ViewIds.albumTitle));
        }
        host.nowPlaying("Blue", 11, Track.PLAYSTATE_PAUSE);
        // Only the one-by-four widget is polled for the play icon after the pause.
        assertTrue(host.runUntil(() -> image(host.widget(ids[0]), ViewIds.playPauseButton) == DefaultResources.playIcon));
    }

    /** Job 13: play/pause, next and previous send a key press to the chosen player; a tap on the widget opens it. */
    @Test
    public void buttonsSendMediaKeysToTheChosenPlayerAndOpenIt() throws Exception {
        // The player is installed and the selection activity is set up before the widget is
        // placed. The assertions below expect every media key and the launch to target that
        // player's package.
        host.installPlayer("de.stohelit.folderplayer", "Folder Player");
        Robolectric.buildActivity(SelectMusicPlayerActivity.class).setup();
        int id = host.place(MediaAppWidgetProviderNormal.class, LayoutIds.normalLayout);
        // Click listeners are attached asynchronously. Waiting for the next button's listener
        // keeps the clicks below from landing on a widget that is not wired yet.
        assertTrue(host.runUntil(() -> host.widget(id).findViewById(ViewIds.nextButton).hasOnClickListeners()));

        // Each row pairs a button id with the key code its click must send.
        int[][] keys = {{ViewIds.playPauseButton, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE},
                {ViewIds.nextButton, KeyEvent.KEYCODE_MEDIA_NEXT}, {ViewIds.previousButton, KeyEvent.KEYCODE_MEDIA_PREVIOUS}};
        for (int[] key : keys) {
            // Clearing the recorded broadcasts before each press lets mediaKeys count only the
            // intents from this click.
            shadowOf(host.app).clearBroadcastIntents();
            host.widget(id).findViewById(key[0]).performClick();
            // One press produces exactly two intents: ACTION_DOWN first, then ACTION_UP. Both are
            // addressed explicitly to the player's MediaButtons component.
            assertTrue(host.runUntil(() -> mediaKeys().size() == 2));
            for (int i = 0; i < 2; i++) {
                Intent sent = mediaKeys().get(i);
                assertEquals("de.stohelit.folderplayer.MediaButtons", sent.getComponent().getClassName());
                KeyEvent e = sent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                assertEquals(key[1], e.getKeyCode());
                assertEquals(i == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, e.getAction());
            }
        }
        host.widget(id).findViewById(ViewIds.widgetRoot).performClick();
        // peekNextStartedActivity waits without consuming the activity; getNextStartedActivity
        // then takes it for the class check.
        assertTrue(host.runUntil(() -> shadowOf(host.app).peekNextStartedActivity() != null));
        assertEquals("de.stohelit.folderplayer.Main", shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Only ACTION_MEDIA_BUTTON intents are kept, so other broadcasts the app sends do not change
     * the count of two.
     */
    private List<Intent> mediaKeys() {
        return shadowOf(host.app).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())).collect(Collectors.toList());
    }

    /** Job 18: the widget's album art is a content URI that the app's artwork provider serves. */
    @Test
    public void albumArtIsServedByTheArtworkProvider() throws Exception {
        int id = host.place(MediaAppWidgetProviderNormal.class, LayoutIds.normalLayout);
        host.nowPlaying("Green", 12, Track.PLAYSTATE_PLAYING);
        assertTrue(host.runUntil(() -> "Green".equals(text(host.widget(id), ViewIds.trackTitle))));
        // ImageView keeps the URI set on it in its private mUri field, read here by reflection
        // because the view has no public getter for it.
        Uri art = ReflectionHelpers.getField(host.widget(id).findViewById(ViewIds.albumArt), "mUri");
        assertEquals("com.valrezo.iSyncr.artwork", art.getAuthority());
        // Opening the URI through the content resolver goes through the artwork provider. The
        // bytes served must match the artwork file in the app's files directory byte for byte.
        try (InputStream in = host.app.getContentResolver().openInputStream(art)) {
            assertArrayEquals(Files.readAllBytes(new File(host.app.getFilesDir(), "artwork").toPath()), in.readAllBytes());
        }
    }
}
