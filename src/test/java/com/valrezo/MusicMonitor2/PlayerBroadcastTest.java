/*
 * Drives the monitoring chain under Robolectric. Each test sends a player-style broadcast and
 * checks that the manifest receiver starts MusicInterpretationService. It then runs the started
 * intents through that service and, where needed, MusicMonitoringService and LiveListService. The
 * asserts cover songs-table counts, playlists, the bookmark file, or the extras of the intents
 * each service started. Time is simulated by shifting each intent's systemTime stamp rather than
 * by waiting. Most events show up twice in a started list, because the service hands one Intent
 * object to two startService calls.
 */
package com.valrezo.MusicMonitor2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valrezo.AppHost;
import com.valrezo.MusicMonitor.MusicMonitoringService;
import com.valrezo.iSyncr.LiveListService;
import com.valrezo.iSyncr.LiveListsStore;
import com.valrezo.tools.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 19: players' broadcasts -> MusicBroadcastReceiver -> MusicInterpretationService -> ... */
@RunWith(RobolectricTestRunner.class)
public class PlayerBroadcastTest {
    private Application app;

    @Before
    public void setUp() {
        // Mounts external storage and installs the media provider, which addAudio needs before any
        // test adds tracks.
        AppHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each track is 200000 ms (200 s) long; the first test measures played shares against that
     * length.
     */
    private static long addTrack(String title) {
        return AppHost.addAudio("_data", "/sdcard/Music/" + title + ".mp3", "title", title, "artist", "Artist",
                "album", "Album", "album_id", 1, "duration", 200000);
    }

    /** A stock player's broadcast about the song with this media id. */
    private static Intent player(String what, long id, boolean playing) {
        // The action is "com.android.music." plus the event name, for example
        // com.android.music.metachanged.
        return new Intent("com.android.music." + what).putExtra("id", id).putExtra("playing", playing);
    }

    /**
     * Delivers the broadcast to the manifest receiver and returns the intent it started, stamped as
     * if the broadcast had come the given number of seconds later than it did.
     */
    private Intent receive(Intent broadcast, long secondsLater) throws Exception {
        app.sendBroadcast(broadcast);
        // Broadcast delivery runs through the main looper, so the looper must run before the
        // started service can be read.
        AppHost.idleFor(20);
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(MusicInterpretationService.class.getName(), i.getComponent().getClassName());
        // Example: secondsLater 180 adds 180000 ms to the receiver's stamp (0 if it set none).
        // putExtra returns the same Intent, so the stamp is changed in place.
        return i.putExtra("systemTime", i.getLongExtra("systemTime", 0) + secondsLater * 1000);
    }

    /** "name plays/skips" for each songs row, in table order. */
    private static String counts() {
        // Columns are read by position: 0 is _name, 1 is _playcount, 2 is _skipcount.
        return String.join(" ", AppHost.songs(c -> c.getString(0) + " " + c.getLong(1) + "/" + c.getLong(2),
                "_name", "_playcount", "_skipcount")).trim();
    }

    @Test
    public void playedSongGetsAPlayAndSongLeftEarlyASkip() throws Exception {
        // The syncr folder must exist before the default live lists are written into it.
        new File(StorageHelper.getStorageDir(true), "syncr").mkdirs();
        // The test relies on these default live lists to produce the Most Played playlist checked
        // below.
        LiveListsStore.writeDefaultLiveLists(app);
        long one = addTrack("One"), two = addTrack("Two");
        // Timeline: One starts at 0 s and pauses at 180 s, which is 90 % of its 200 s, so it
        // counts as a play. Two runs from 200 s until One starts again at 220 s, only 20 s, so it
        // counts as a skip.
        List<Intent> events = Arrays.asList(receive(player("metachanged", one, true), 0),
                receive(player("playstatechanged", one, false), 180),
                receive(player("metachanged", two, true), 200),
                receive(player("metachanged", one, true), 220));
        // each event goes to the widget's service and the monitor: one Intent object, started twice
        List<Intent> toMonitor = AppHost.runAll(MusicInterpretationService.class, events, 8);
        assertEquals(8, toMonitor.size());
        // Only even positions are passed on, one per event; each pair is the same object, so
        // passing both would count every event twice.
        List<Intent> toLists = AppHost.runAll(MusicMonitoringService.class,
                Arrays.asList(toMonitor.get(0), toMonitor.get(2), toMonitor.get(4), toMonitor.get(6)), 2);
        // The two expected counts are One's play and Two's skip.
        assertEquals(2, toLists.size());
        AppHost.runAll(LiveListService.class, toLists, 0);
        // Counting finishes off the test thread, so the test polls until the row strings match.
        assertTrue(counts(), AppHost.idleUntil(() -> counts().equals("One 1/0 Two 0/1")));
        // The playlist is rebuilt after the counts change, so it is awaited separately.
        AppHost.idleUntil(() -> Arrays.asList("One").equals(AppHost.members("Most Played")));
        assertEquals(Arrays.asList("One"), AppHost.members("Most Played"));
    }

    private static void addSyncedTrack(String name, long identifier) {
        // Rows go into the app's songs table, not the media store; _id is the identifier that
        // bmf.xml records.
        AppHost.addSong("_path", "/sdcard/Podcasts/" + name + ".mp3", "_name", name, "_artist", "Cast", "_album", "Show",
                "_id", identifier);
    }

    private Intent bookmark(String name, long ms) throws Exception {
        return receive(new Intent("com.valrezo.AMP.bookmark").putExtra("path", "/sdcard/Podcasts/" + name + ".mp3")
                .putExtra("bookmark", ms), 0);
    }

    @Test
    public void bookmarkBroadcastsReplaceOrAddTheTracksEntryInBmfXml() throws Exception {
        addSyncedTrack("Ep1", 11);
        addSyncedTrack("Ep2", 12);
        // Ep1 is bookmarked twice, and 90000 must replace 61000 rather than add a second Ep1
        // entry. Expected is 0 because these broadcasts start no services to collect.
        AppHost.runAll(MusicInterpretationService.class, Arrays.asList(bookmark("Ep1", 61000), bookmark("Ep2", 5000),
                bookmark("Ep1", 90000)), 0);
        final File bmf = new File(StorageHelper.getStorageDir(true), "syncr/bmf.xml");
        // Waits for the last bookmark to be written; AppHost.read tolerates the file vanishing
        // between rewrites.
        AppHost.idleUntil(() -> AppHost.read(bmf).contains("90000"));
        // Collapsing whitespace to single spaces makes the check independent of the writer's
        // indentation and line breaks.
        String xml = AppHost.read(bmf).replaceAll("\\s+", " ");
        // Ep1 keeps its first position with the new value, and Ep2 follows with 5000.
        assertTrue(xml, xml.contains("<playlists> <song songName=\"Ep1\" artistName=\"Cast\" albumName=\"Show\""
                + " identifier=\"11\" bookmark=\"90000\" /> <song songName=\"Ep2\" artistName=\"Cast\""
                + " albumName=\"Show\" identifier=\"12\" bookmark=\"5000\" /> </playlists>"));
    }

    /** A song event of a player that sends title, artist and album too. */
    private static Intent adam(long id, String title) {
        // duration is in seconds: 180 becomes songLength 180000 when the event's own values are
        // used.
        return new Intent("com.adam.aslfms.notify.playstatechanged").putExtra("id", id).putExtra("state", 0)
                .putExtra("track", title).putExtra("artist", "Band").putExtra("album", "Live").putExtra("duration", 180);
    }

    /** The event the service makes of a queried player's song id (PlayerStateConnection). */
    private static Intent build(long id, String title) {
        // Fed to the service directly, not through receive, as the intent the service would build
        // itself.
        return new Intent("com.valrezo.MusicMonitor2.incoming").putExtra("id", id).putExtra("track", title)
                .putExtra("com.valrezo.broadcast_action", "com.valrezo.mediaWidget.build");
    }

    /**
     * A song id is looked up in the media store; an id it lacks, or whose row has another title, gives
     * the event's own text (or, for the build event, nothing), never the song looked up before.
     */
    @Test
    public void songIdsAreLookedUpInTheMediaStore() throws Exception {
        long one = addTrack("One");
        long two = AppHost.addAudio("_data", "/sdcard/Music/Two.mp3", "title", "Two", "artist", "Other",
                "album", "Other", "album_id", 2, "duration", 300000);
        // Silent's stored duration is 0; the expected result shows it as songLength -1, not the
        // event's 180.
        long silent = AppHost.addAudio("_data", "/sdcard/Music/Silent.mp3", "title", "Silent", "artist", "Artist",
                "album", "Album", "album_id", 1, "duration", 0);
        // An id the test takes to have no media store row.
        long gone = silent + 1;
        List<Intent> events = Arrays.asList(receive(adam(one, "One"), 0), build(two, "Two (Live)"), build(two, "Two"),
                receive(new Intent("net.jjc1138.android.scrobbler.action.MUSIC_STATUS").putExtra("id", gone)
                        .putExtra("track", "Gone").putExtra("artist", "Band").putExtra("album", "Live")
                        .putExtra("playing", true), 0),
                receive(adam(silent, "Silent"), 0), receive(adam(gone, "Gone"), 0));
        // Ten starts: five events produce output, each started twice.
        List<Intent> started = AppHost.runAll(MusicInterpretationService.class, events, 10);
        List<String> seen = new ArrayList<String>();
        for (int k = 0; k < started.size(); k++) {
            Intent i = started.get(k);
            // Skips the second of a same-object pair, so each event is listed once.
            if (k + 1 < started.size() && started.get(k + 1) == i) k++;
            seen.add(i.getStringExtra("trackTitle") + "/" + i.getStringExtra("artistName") + "/"
                    + i.getLongExtra("songLength", 0));
        }
        // Trace: One takes its artist and length from its row. The build event with "Two (Live)"
        // mismatches Two's title and starts nothing, while the one with "Two" uses the row. The
        // scrobbler's Gone event has no duration, so its length is -1. Silent keeps its row artist
        // with length -1. adam's Gone falls back to its own 180 s.
        assertEquals(Arrays.asList("One/Artist/200000", "Two/Other/300000", "Gone/Band/-1", "Silent/Artist/-1",
                "Gone/Band/180000"), seen);
    }

    /** The broadcast's action picks the parser (seen in the bundle's whodat/trackState) and the services. */
    @Test
    public void actionChoosesTheParserAndTheServices() throws Exception {
        long id = addTrack("Song");
        List<Intent> events = Arrays.asList(
                receive(new Intent("fm.last.android.metachanged").putExtra("track", "Song").putExtra("artist", "Artist")
                        .putExtra("album", "Album"), 0),
                receive(new Intent("net.jjc1138.android.scrobbler.action.MUSIC_STATUS").putExtra("id", id)
                        .putExtra("playing", true), 0),
                receive(new Intent("com.adam.aslfms.notify.playstatechanged").putExtra("id", id).putExtra("state", 0), 0),
                receive(new Intent("com.valrezo.VideoPlaycountBroadcast").putExtra("videoFilePath",
                        "/sdcard/Movies/Show/Season 1/Ep.mp4").putExtra("lengthInSeconds", 1200).putExtra("state", 0), 0),
                receive(new Intent("com.valrezo.AnotherMusicPlayer.metachanged").putExtra("id", id)
                        .putExtra("playing", true), 0),
                receive(player("metachanged", id, true), 0));
        // Ten starts: four actions start both services (eight starts), and two start one each.
        List<Intent> started = AppHost.runAll(MusicInterpretationService.class, events, 10);
        List<String> seen = new ArrayList<String>();
        for (int k = 0; k < started.size(); k++) {
            Intent i = started.get(k);
            // A same-object pair shows only the component set last, so the pair is reported as
            // both rather than by name.
            boolean twice = k + 1 < started.size() && started.get(k + 1) == i;
            seen.add(i.getIntExtra("whodat", -1) + "/" + i.getIntExtra("trackState", -1) + " "
                    + (twice ? "both" : i.getComponent().getShortClassName()));
            if (twice) k++;
        }
        // The stock player and AnotherMusicPlayer share the first number but differ in the second
        // and in the services started.
        assertEquals(Arrays.asList("4/4 both", "1/5 both", "2/4 both",
                "6/4 com.valrezo.MusicMonitor.MusicMonitoringService",
                "3/5 com.valrezo.mediaWidget.RatingsHandlerRetrieverService", "3/2 both"), seen);
    }
}
