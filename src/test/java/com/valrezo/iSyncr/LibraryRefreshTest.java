package com.valrezo.iSyncr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valrezo.AppHost;
import com.valrezo.MusicMonitor2.MusicInterpretationService;
import com.valrezo.tools.StorageHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: the library refresh after a media scan, and the matching and playlist-file rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRefreshTest {
    private Application app;
    private File root;
    private File ratings;

    @Before
    public void setUp() throws Exception {
        root = freshDrive();
        app = RuntimeEnvironment.getApplication();
        ratings = new File(root, "syncr/Ratings.xml");
    }

    /**
     * The drive the app uses, emptied, with the host set up. StorageHelper keeps the first test's
     * folder for the whole class, and PlaylistStore caches media ids by path.
     */
    static File freshDrive() throws Exception {
        AppHost.setUp();
        PlaylistStore.clearCache();
        Path root = StorageHelper.getStorageDir(true).toPath();
        try (Stream<Path> s = Files.walk(root)) {
            s.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(root)).forEach(p -> p.toFile().delete());
        }
        return root.toFile();
    }

    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    /** A track file on the drive and its media store row; gives the row id. */
    static long addTrack(File root, String path, String title, String artist, String album) throws Exception {
        File f = new File(root, path);
        write(f, "audio");
        return AppHost.addAudio("_data", f.getPath(), "title", title, "artist", artist, "album", album);
    }

    /** A media store playlist with its file and members in play order; gives its id. */
    static long addPlaylist(String name, File file, long... audioIds) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        if (file != null) v.put("_data", file.getPath());
        long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, v));
        for (int i = 0; i < audioIds.length; i++) addMember(id, audioIds[i], i);
        return id;
    }

    static void addMember(long playlist, long audioId, int order) {
        ContentValues v = new ContentValues();
        v.put("audio_id", audioId);
        v.put("play_order", order);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist), v);
    }

    /** The media store playlists as {name=file: audio ids in play order}. */
    static String playlists() {
        TreeMap<String, String> all = new TreeMap<String, String>();
        Cursor p = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[] {"_id", "name", "_data"}, null, null, null);
        while (p.moveToNext()) {
            StringBuilder s = new StringBuilder(new File(String.valueOf(p.getString(2))).getName() + ":");
            Cursor m = RuntimeEnvironment.getApplication().getContentResolver().query(
                    MediaStore.Audio.Playlists.Members.getContentUri("external", p.getLong(0)),
                    new String[] {"audio_id"}, null, null, "play_order");
            while (m.moveToNext()) s.append(' ').append(m.getLong(0));
            m.close();
            all.put(p.getString(1), s.toString());
        }
        p.close();
        return all.toString();
    }

    /** The app's songs rows, "path name artist rating plays skips played skipped identifier", sorted. */
    private List<String> songs() {
        List<String> rows = AppHost.songs(c -> {
            StringBuilder s = new StringBuilder(c.getString(0).substring(root.getPath().length() + 1));
            for (int i = 1; i < 9; i++) s.append(" | ").append(c.getString(i));
            return s.toString();
        }, "_path", "_name", "_artist", "_rating", "_playcount", "_skipcount", "_playedDate", "_skippedDate", "_id");
        Collections.sort(rows);
        return rows;
    }

    private String audio(long id, String column) {
        Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), new String[] {column}, null, null, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    private static String song(String name, String artist, String album, String file, String more) {
        return "<song songName=\"" + name + "\" artistName=\"" + artist + "\" albumName=\"" + album
                + "\" filename=\"" + file + "\"" + more + "/>";
    }

    /**
     * Job 10: the scanner's FINISHED broadcast for the drive brings the desktop's ratings and counts
     * into the songs table (fixing the store's unknown artist, passing on the bookmark), removes
     * Ratings.xml, turns the .m3u beside the music into a playlist and drops the one whose file is gone.
     */
    @Test
    public void scanFinishedImportsRatingsAndPlaylistFiles() throws Exception {
        addTrack(root, "Music/A/01 One.mp3", "One", "Artist", "A");
        long two = addTrack(root, "Music/A/02 Two.mp3", "Two", "Artist", "A");
        long three = addTrack(root, "Music/B/03 Three.mp3", "Three", "<unknown>", "B");
        write(ratings, "<library>"
                + song("One", "Artist", "A", "01 One.mp3", " rating=\"80\" playcount=\"5\" skipcount=\"1\""
                        + " lastPlayed=\"1300\" lastSkipped=\"1200\" identifier=\"11\"")
                + song("Two", "Artist", "A", "02 Two.mp3", " rating=\"60\" playcount=\"3\" lastPlayed=\"1400\" identifier=\"12\""
                        + " bookmark=\"5000\"")
                + song("Three", "Band", "B", "03 Three.mp3", " rating=\"20\" playcount=\"1\" skipcount=\"2\" identifier=\"13\"")
                + "</library>");
        write(new File(root, "Music/mix.m3u"), "#EXTM3U\nA/02 Two.mp3\nB\\03 Three.mp3\nmissing.mp3\n");
        addPlaylist("gone", new File(root, "Music/gone.m3u"));

        // Robolectric's sendBroadcast ignores a manifest filter's data scheme, so the receiver the
        // manifest names for this broadcast is handed it the way the system does.
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(root));
        String receiver = app.getPackageManager().queryBroadcastReceivers(scan, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, scan);
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(LiveListService.class, service).create().startCommand(0, 1);

        String mix = "{mix=mix.m3u: " + two + " " + three + "}";
        AppHost.idleUntil(() -> mix.equals(playlists()));
        assertEquals(mix, playlists());
        assertEquals(Arrays.asList(
                "Music/A/01 One.mp3 | One | Artist | 80 | 5 | 1 | 1300 | 1200 | 11",
                "Music/A/02 Two.mp3 | Two | Artist | 60 | 3 | 0 | 1400 | 0 | 12",
                "Music/B/03 Three.mp3 | Three | Band | 20 | 1 | 2 | 0 | 0 | 13"), songs());
        assertEquals("Band", audio(three, "artist"));
        assertEquals("5000", audio(two, "bookmark"));
        assertFalse(ratings.exists());
    }

    /**
     * A scan's start is no scanner stop: the metadata event the receiver posts for it is handed on
     * to the widget's service and the monitor, not dropped as an event that follows a stop.
     */
    @Test
    public void scanStartedHandsOnItsMetadataEvent() throws Exception {
        Intent start = new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.fromFile(root));
        String receiver = app.getPackageManager().queryBroadcastReceivers(start, 0).get(0).activityInfo.name;
        BroadcastReceiver scanner = (BroadcastReceiver) Class.forName(receiver).newInstance();
        try {
            scanner.onReceive(app, start);
            AppHost.idleFor(20);
            Intent event = shadowOf(app).getNextStartedService();
            // one Intent object, started twice
            assertEquals(2, AppHost.runAll(MusicInterpretationService.class, Arrays.asList(event), 2).size());
        } finally {
            scanner.onReceive(app, new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(root)));
        }
    }

    /**
     * Of the rows sharing an entry's file name, the best title/artist/album score wins; a store title
     * taken from the file name gives way to the desktop's, its stand-in characters restored; an entry
     * with no row adds nothing.
     */
    @Test
    public void ratingsMatchRules() throws Exception {
        addTrack(root, "Music/B/05 Intro.mp3", "Intro", "Y", "B");
        addTrack(root, "Music/A/05 Intro.mp3", "Intro", "X", "A");
        long who = addTrack(root, "Music/A/04 Who.mp3", "04 Who", "X", "A");
        write(ratings, "<library>" + song("Intro", "X", "A", "05 Intro.mp3", " rating=\"100\"")
                + song("Who\u07C5", "X", "A", "04 Who.mp3", " rating=\"40\"")
                + song("Ghost", "X", "A", "09 Ghost.mp3", " rating=\"60\"") + "</library>");

        SyncEngine.refreshLibrary(app, "$$$");

        assertEquals(Arrays.asList("Music/A/04 Who.mp3 | Who? | X | 40 | 0 | 0 | 0 | 0 | 0",
                "Music/A/05 Intro.mp3 | Intro | X | 100 | 0 | 0 | 0 | 0 | 0"), songs());
        assertEquals("Who?", audio(who, "title"));
    }

    /**
     * A .plb is copied beside itself as .m3u and becomes a playlist: entries resolve against its
     * folder (with '\' too), comments, short lines and files not in the store are skipped, a repeated
     * track keeps both places. Auto-clean drops playlists whose file is gone, but only while some
     * playlist's file is still there.
     */
    @Test
    public void playlistFileRules() throws Exception {
        long one = addTrack(root, "Music/A/01 One.mp3", "One", "Artist", "A");
        long two = addTrack(root, "Music/A/02 Two.mp3", "Two", "Artist", "A");
        addPlaylist("gone", new File(root, "Music/gone.m3u"));

        SyncEngine.refreshLibrary(app, "$$$");
        assertEquals("{gone=gone.m3u:}", playlists());

        write(new File(root, "Music/other.mp3"), "not in the store");
        write(new File(root, "Music/list.plb"), "# comment\nA\\01 One.mp3\nab\nother.mp3\nA/02 Two.mp3\nA/01 One.mp3\n");
        SyncEngine.refreshLibrary(app, "$$$");

        assertEquals("{list=list.m3u: " + one + " " + two + " " + one + "}", playlists());
        assertTrue(new File(root, "Music/list.m3u").exists());
    }

    /**
     * The .m3u copied from a .plb in Road_Trip/ leaves the store's entry for the one in "Road Trip/"
     * in place (the host's scanner lists every file in the store's files table).
     */
    @Test
    public void plbCopyLeavesOtherListedFile() throws Exception {
        long one = addTrack(root, "Music/Road_Trip/01 One.mp3", "One", "Artist", "A");
        write(new File(root, "Music/Road_Trip/list.plb"), "01 One.mp3\n");
        File other = new File(root, "Music/Road Trip/list.m3u");
        write(other, "../Road_Trip/01 One.mp3\n");
        Uri files = MediaStore.Files.getContentUri("external");
        ContentValues v = new ContentValues();
        v.put("_data", other.getPath());
        app.getContentResolver().insert(files, v);

        SyncEngine.refreshLibrary(app, "$$$");

        assertEquals("{list=list.m3u: " + one + "}", playlists());
        Cursor c = app.getContentResolver().query(files, new String[] {"_data"}, null, null, "_data");
        StringBuilder listed = new StringBuilder();
        while (c.moveToNext()) listed.append(c.getString(0).substring(root.getPath().length())).append(' ');
        c.close();
        assertEquals("/Music/Road Trip/list.m3u /Music/Road_Trip/list.m3u ", listed.toString());
    }

    /** An .m3u entry that is an absolute path names its file as it stands, beside relative entries. */
    @Test
    public void playlistFileAbsoluteEntries() throws Exception {
        long one = addTrack(root, "Music/A/01 One.mp3", "One", "Artist", "A");
        long two = addTrack(root, "Music/A/02 Two.mp3", "Two", "Artist", "A");
        write(new File(root, "Music/abs.m3u"), new File(root, "Music/A/02 Two.mp3").getPath() + "\nA/01 One.mp3\n");

        SyncEngine.refreshLibrary(app, "$$$");

        assertEquals("{abs=abs.m3u: " + two + " " + one + "}", playlists());
    }
}
