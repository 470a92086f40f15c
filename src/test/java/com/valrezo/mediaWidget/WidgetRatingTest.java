/*
 * Robolectric tests for rating the playing song with the big widget's star buttons. Before each
 * test, setUp builds a fresh WidgetHost and places one big widget. The rate helper makes a song
 * current with two now-playing broadcasts and waits until the widget shows its title, and only
 * then clicks a star. Widget updates arrive asynchronously, so each check polls with runUntil
 * until the rating shows where that test looks: the stored rating, the XML files or the star
 * images.
 */
package com.valrezo.mediaWidget;

import static com.valrezo.AppHost.read;
import static com.valrezo.mediaWidget.WidgetHost.image;
import static com.valrezo.mediaWidget.WidgetHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrezo.iSyncr.DefaultResources;
import com.valrezo.iSyncr.LayoutIds;
import com.valrezo.iSyncr.ViewIds;
import com.valrezo.shared.Track;
import com.valrezo.tools.StorageHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.HomeScreen.class)
public class WidgetRatingTest {
    private WidgetHost host;
    private int widget;

    @Before
    public void setUp() {
        host = new WidgetHost();
        // The returned id is what host.widget takes to find this widget's current views after each
        // update.
        widget = host.place(MediaAppWidgetProviderBig.class, LayoutIds.bigLayout);
    }

    /** Job 14: star N rates the playing song in the track database, DRatings.xml and syncr/DeltaRatings.xml. */
    @Test
    public void starRatesThePlayingSongForTheNextSync() throws Exception {
        File delta = new File(StorageHelper.getStorageDir(true), "syncr/DeltaRatings.xml");
        rate("Red", 21, ViewIds.star4);
        // The delta file is written some time after the click, so it is polled. The stored rating
        // and DRatings.xml below are not polled, so the test expects both to be written by the
        // time the delta entry appears.
        assertTrue(host.runUntil(() -> read(delta).contains(entry("Red", 4))));
        assertEquals(4, host.storedRating("Red"));
        assertTrue(read(new File(host.app.getFilesDir(), "DRatings.xml")).contains(entry("Red", 4)));
        // A filled star 4 together with an empty star 5 ties the picture to rating 4 rather than
        // to a full row of stars.
        assertTrue(host.runUntil(() -> image(host.widget(widget), ViewIds.star4) == DefaultResources.starFilled));
        assertEquals(DefaultResources.starEmpty, image(host.widget(widget), ViewIds.star5));

        // the next rating adds to the file rather than replacing it
        rate("Gold", 22, ViewIds.star2);
        assertTrue(host.runUntil(() -> read(delta).contains(entry("Gold", 2))));
        assertTrue(read(delta).contains(entry("Red", 4)));
    }

    /** Star 1 on a song rated 1 clears the rating. */
    @Test
    public void starOneOnASongRatedOneClearsIt() throws Exception {
        rate("Grey", 23, ViewIds.star1);
        // The wait for rating 1 must finish first, because the second click on star 1 clears the
        // rating only when the song is already rated 1.
        assertTrue(host.runUntil(() -> host.storedRating("Grey") == 1));
        // The song is already playing and shown, so the star is clicked directly instead of going
        // through rate.
        host.widget(widget).findViewById(ViewIds.star1).performClick();
        assertTrue(host.runUntil(() -> host.storedRating("Grey") == 0));
        assertTrue(host.runUntil(() -> image(host.widget(widget), ViewIds.star1) == DefaultResources.starEmpty));
    }

    private void rate(String title, int songId, int star) throws Exception {
        host.nowPlaying(title, songId, Track.PLAYSTATE_START);
        host.nowPlaying(title, songId, Track.PLAYSTATE_PLAYING);
        // Waiting for the title means the widget has taken in the new song before the star is
        // clicked, so the click applies to this song.
        assertTrue(host.runUntil(() -> title.equals(text(host.widget(widget), ViewIds.trackTitle))));
        host.widget(widget).findViewById(star).performClick();
    }

    private static String entry(String title, int rating) {
        // Artist and Album are fixed because host.nowPlaying gives every song those values, as
        // WidgetTest asserts on the widget's text.
        return "songName=\"" + title + "\" artistName=\"Artist\" albumName=\"Album\" rating=\"" + rating + "\"";
    }
}
