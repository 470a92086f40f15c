package com.valrezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.valrezo.iSyncr.TrackDatabase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the host gives the app under Robolectric: mounted storage and the media provider stand-in;
 * and the test helpers the packages share: the media store's tracks and playlists, the app's songs
 * table, files, and running the looper and services.
 */
public final class AppHost {

    private AppHost() {
    }

    public static MediaProvider setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Runs the main looper for a while, so that work other threads post to it gets done. */
    public static void idleFor(long millis) throws Exception {
        idleUntil(millis, () -> false);
    }

    /** Runs the main looper until the condition holds (work on other threads posts to it), or 5 s pass. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        return idleUntil(5000, condition);
    }

    /** Runs the main looper until the condition holds, or the given time passes. */
    public static boolean idleUntil(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /**
     * Runs the intents in turn on one instance of the service (one worker thread, as on a device) and
     * returns each startService call it made, once `expected` calls were seen (or 5 s passed); the
     * services it starts are not run. A service that passes one Intent object to two startService
     * calls shows it twice, with the component set last.
     */
    public static List<Intent> runAll(Class<? extends Service> c, List<Intent> intents, int expected) throws Exception {
        ServiceController<? extends Service> s = Robolectric.buildService(c).create();
        for (Intent i : intents) s.withIntent(i).startCommand(0, 1);
        final List<Intent> out = new ArrayList<Intent>();
        final Application app = RuntimeEnvironment.getApplication();
        idleUntil(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) out.add(i);
            return out.size() >= expected;
        });
        return out;
    }

    /** Column name, value pairs as ContentValues. */
    private static ContentValues values(Object... columns) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) v.putObject((String) columns[i], columns[i + 1]);
        return v;
    }

    /** A track in the media store (content://media/external/audio/media), from column name, value pairs; gives its id. */
    public static long addAudio(Object... columns) {
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values(columns)));
    }

    /** A row in the app's songs table, put in through TrackDatabase, from column name, value pairs. */
    public static void addSong(Object... columns) {
        TrackDatabase.acquire();
        try {
            TrackDatabase.insert(RuntimeEnvironment.getApplication(), values(columns));
        } finally {
            TrackDatabase.release();
        }
    }

    /** The app's songs rows in table order, each the string that row makes of a cursor over the columns. */
    public static List<String> songs(Function<Cursor, String> row, String... columns) {
        List<String> rows = new ArrayList<String>();
        TrackDatabase.acquire();
        try {
            Cursor c = TrackDatabase.querySongs(RuntimeEnvironment.getApplication(), columns, null);
            while (c.moveToNext()) rows.add(row.apply(c));
            c.close();
        } finally {
            TrackDatabase.release();
        }
        return rows;
    }

    /**
     * The titles in the media store playlists of this name, in play order (one list after another
     * if there are several); null when there is no such playlist.
     */
    public static List<String> members(String name) {
        Application app = RuntimeEnvironment.getApplication();
        Cursor p = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] {"_id"}, "name = ?", new String[] {name}, null);
        List<String> titles = p.getCount() == 0 ? null : new ArrayList<String>();
        while (p.moveToNext()) {
            Cursor m = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external",
                    p.getLong(0)), new String[] {"title"}, null, null, "play_order");
            while (m.moveToNext()) titles.add(m.getString(0));
            m.close();
        }
        p.close();
        return titles;
    }

    /**
     * The file's text, or "" when there is no such file. One read, no exists() first: the app deletes
     * a file before it writes it anew (FileUtils.copyFile), so the file can go between the two.
     */
    public static String read(File f) throws Exception {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (NoSuchFileException e) {
            return "";
        }
    }
}
