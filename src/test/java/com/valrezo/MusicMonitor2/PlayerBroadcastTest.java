package com.valrezo.MusicMonitor2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.valrezo.AppHost;
import com.valrezo.MusicMonitor.MusicMonitoringService;
import com.valrezo.iSyncr.LiveListService;
import com.valrezo.iSyncr.LiveListsStore;
import com.valrezo.iSyncr.TrackDatabase;
import com.valrezo.tools.StorageHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job 19: players' broadcasts -> MusicBroadcastReceiver -> MusicInterpretationService -> ... */
@RunWith(RobolectricTestRunner.class)
public class PlayerBroadcastTest {
    private Application app;

    @Before
    public void setUp() {
        AppHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    private long addTrack(String title) {
        ContentValues v = new ContentValues();
        v.put("_data", "/sdcard/Music/" + title + ".mp3");
        v.put("title", title);
        v.put("artist", "Artist");
        v.put("album", "Album");
        v.put("album_id", 1);
        v.put("duration", 200000);
        return Long.parseLong(app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v)
                .getLastPathSegment());
    }

    /** A stock player's broadcast about the song with this media id. */
    private static Intent player(String what, long id, boolean playing) {
        return new Intent("com.android.music." + what).putExtra("id", id).putExtra("playing", playing);
    }

    /**
     * Delivers the broadcast to the manifest receiver and returns the intent it started, stamped as
     * if the broadcast had come the given number of seconds later than it did.
     */
    private Intent receive(Intent broadcast, long secondsLater) throws Exception {
        app.sendBroadcast(broadcast);
        AppHost.idleFor(20);
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(MusicInterpretationService.class.getName(), i.getComponent().getClassName());
        return i.putExtra("systemTime", i.getLongExtra("systemTime", 0) + secondsLater * 1000);
    }

    /**
     * Runs the intents in turn on one instance of the service (one worker thread, as on a device) and
     * returns each startService call it made, once `expected` calls were seen. A service that passes
     * one Intent object to two startService calls shows it twice, with the component set last.
     */
    static List<Intent> runAll(Class<? extends Service> c, List<Intent> intents, int expected) throws Exception {
        ServiceController<? extends Service> s = Robolectric.buildService(c).create();
        for (Intent i : intents) s.withIntent(i).startCommand(0, 1);
        final List<Intent> out = new ArrayList<Intent>();
        final Application app = RuntimeEnvironment.getApplication();
        AppHost.idleUntil(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) out.add(i);
            return out.size() >= expected;
        });
        return out;
    }

    private String counts() {
        StringBuilder sb = new StringBuilder();
        TrackDatabase.acquire();
        try {
            Cursor c = TrackDatabase.querySongs(app, new String[] {"_name", "_playcount", "_skipcount"}, null);
            while (c.moveToNext()) sb.append(c.getString(0)).append(' ').append(c.getLong(1)).append('/').append(c.getLong(2)).append(' ');
            c.close();
        } finally {
            TrackDatabase.release();
        }
        return sb.toString().trim();
    }

    /** The titles in the MediaStore playlist of this name. */
    private String members(String name) {
        StringBuilder sb = new StringBuilder();
        Cursor p = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] {"_id"}, "name = ?", new String[] {name}, null);
        while (p.moveToNext()) {
            Cursor m = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external",
                    p.getLong(0)), new String[] {"title"}, null, null, "play_order");
            while (m.moveToNext()) sb.append(m.getString(0)).append(' ');
            m.close();
        }
        p.close();
        return sb.toString().trim();
    }

    @Test
    public void playedSongGetsAPlayAndPausedEarlySongASkip() throws Exception {
        new File(StorageHelper.getStorageDir(true), "syncr").mkdirs();
        LiveListsStore.writeDefaultLiveLists(app);
        long one = addTrack("One"), two = addTrack("Two");
        List<Intent> events = Arrays.asList(receive(player("metachanged", one, true), 0),
                receive(player("playstatechanged", one, false), 180),
                receive(player("metachanged", two, true), 200),
                receive(player("playstatechanged", two, false), 220));
        // each event goes to the widget's service and the monitor: one Intent object, started twice
        List<Intent> toMonitor = runAll(MusicInterpretationService.class, events, 8);
        assertEquals(8, toMonitor.size());
        List<Intent> toLists = runAll(MusicMonitoringService.class,
                Arrays.asList(toMonitor.get(0), toMonitor.get(2), toMonitor.get(4), toMonitor.get(6)), 2);
        assertEquals(2, toLists.size());
        runAll(LiveListService.class, toLists, 0);
        assertTrue(counts(), AppHost.idleUntil(() -> counts().equals("One 1/0 Two 0/1")));
        AppHost.idleUntil(() -> members("Most Played").equals("One"));
        assertEquals("One", members("Most Played"));
    }

    private void addSyncedTrack(String name, long identifier) {
        TrackDatabase.acquire();
        try {
            ContentValues v = new ContentValues();
            v.put("_path", "/sdcard/Podcasts/" + name + ".mp3");
            v.put("_name", name);
            v.put("_artist", "Cast");
            v.put("_album", "Show");
            v.put("_id", identifier);
            TrackDatabase.insert(app, v);
        } finally {
            TrackDatabase.release();
        }
    }

    private Intent bookmark(String name, long ms) throws Exception {
        return receive(new Intent("com.valrezo.AMP.bookmark").putExtra("path", "/sdcard/Podcasts/" + name + ".mp3")
                .putExtra("bookmark", ms), 0);
    }

    @Test
    public void bookmarkBroadcastsReplaceOrAddTheTracksEntryInBmfXml() throws Exception {
        addSyncedTrack("Ep1", 11);
        addSyncedTrack("Ep2", 12);
        runAll(MusicInterpretationService.class, Arrays.asList(bookmark("Ep1", 61000), bookmark("Ep2", 5000),
                bookmark("Ep1", 90000)), 0);
        final File bmf = new File(StorageHelper.getStorageDir(true), "syncr/bmf.xml");
        AppHost.idleUntil(() -> bmf.exists() && new String(Files.readAllBytes(bmf.toPath())).contains("90000"));
        String xml = new String(Files.readAllBytes(bmf.toPath()), "UTF-8").replaceAll("\\s+", " ");
        assertTrue(xml, xml.contains("<playlists> <song songName=\"Ep1\" artistName=\"Cast\" albumName=\"Show\""
                + " identifier=\"11\" bookmark=\"90000\" /> <song songName=\"Ep2\" artistName=\"Cast\""
                + " albumName=\"Show\" identifier=\"12\" bookmark=\"5000\" /> </playlists>"));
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
        List<Intent> started = runAll(MusicInterpretationService.class, events, 10);
        List<String> seen = new ArrayList<String>();
        for (int k = 0; k < started.size(); k++) {
            Intent i = started.get(k);
            boolean twice = k + 1 < started.size() && started.get(k + 1) == i;
            seen.add(i.getIntExtra("whodat", -1) + "/" + i.getIntExtra("trackState", -1) + " "
                    + (twice ? "both" : i.getComponent().getShortClassName()));
            if (twice) k++;
        }
        assertEquals(Arrays.asList("4/4 both", "1/5 both", "2/4 both",
                "6/4 com.valrezo.MusicMonitor.MusicMonitoringService",
                "3/5 com.valrezo.mediaWidget.RatingsHandlerRetrieverService", "3/2 both"), seen);
    }
}
