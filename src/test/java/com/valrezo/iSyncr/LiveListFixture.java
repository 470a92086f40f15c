package com.valrezo.iSyncr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valrezo.tools.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Tracks in the track database and the media store, and what a live list's playlist holds. */
final class LiveListFixture {

    private LiveListFixture() {
    }

    /** The file the app keeps its live lists in (on Robolectric: the external storage's syncr/). */
    static File liveListsFile() {
        return new File(FileUtils.getSyncrDirFallback(true), "LiveLists.xml");
    }

    static String read(File f) throws Exception {
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    /** One track: title, artist, rating, play count, year. */
    static void track(Context c, String title, String artist, int rating, int plays, int year) {
        String path = "/music/" + title + ".mp3";
        ContentValues audio = new ContentValues();
        audio.put("_data", path);
        audio.put("title", title);
        audio.put("artist", artist);
        c.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
        ContentValues song = new ContentValues();
        song.put("_path", path);
        song.put("_name", title);
        song.put("_artist", artist);
        song.put("_rating", rating);
        song.put("_playcount", plays);
        song.put("_year", year);
        TrackDatabase.acquire();
        try {
            TrackDatabase.insert(c, song);
        } finally {
            TrackDatabase.release();
        }
    }

    /** The titles in the named media store playlist, in play order; null when there is no such playlist. */
    static List<String> members(Context c, String name) {
        int id = PlaylistStore.findPlaylistId(c, name, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        if (id < 0)
            return null;
        List<String> titles = new ArrayList<String>();
        Cursor cursor = c.getContentResolver().query(Uri.withAppendedPath(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id + "/members"),
                new String[] {"title"}, null, null, "play_order");
        while (cursor.moveToNext())
            titles.add(cursor.getString(0));
        cursor.close();
        return titles;
    }
}
