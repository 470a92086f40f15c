package com.valrezo.iSyncr;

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

    /** One track: title, artist, rating, play count, year. */
    static void track(String title, String artist, int rating, int plays, int year) {
        String path = "/music/" + title + ".mp3";
        AppHost.addAudio("_data", path, "title", title, "artist", artist);
        AppHost.addSong("_path", path, "_name", title, "_artist", artist, "_rating", rating, "_playcount", plays,
                "_year", year);
    }
}
