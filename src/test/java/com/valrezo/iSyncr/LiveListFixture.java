package com.valrezo.iSyncr;

import android.content.Context;

import com.valrezo.AppHost;
import com.valrezo.tools.FileUtils;

import java.io.File;

/** Tracks in the track database and the media store, and where the live lists are kept. */
final class LiveListFixture {

    private LiveListFixture() {
    }

    /** The file the app keeps its live lists in (on Robolectric: the external storage's syncr/). */
    static File liveListsFile() {
        return new File(FileUtils.getSyncrDirFallback(true), "LiveLists.xml");
    }

    /** <storage>/syncr/ made as the home screen makes it, and four tracks rated 80, 100, 40 and 60. */
    static void fourTracks(Context app) {
        new SyncFileManager(app).verifyFiles(true);
        track("Alpha", "Zed", 80, 5, 1995);
        track("Beta", "Amy", 100, 1, 2001);
        track("Gamma", "Bob", 40, 9, 1990);
        track("Delta", "Cat", 60, 0, 1999);
    }

    /** One track: title, artist, rating, play count, year. */
    static void track(String title, String artist, int rating, int plays, int year) {
        String path = "/music/" + title + ".mp3";
        AppHost.addAudio("_data", path, "title", title, "artist", artist);
        AppHost.addSong("_path", path, "_name", title, "_artist", artist, "_rating", rating, "_playcount", plays,
                "_year", year);
    }
}
