/*
 * Mutable record of one track's details in public fields, each with a default. buildKey lowercases
 * and trims title, artist, album and path and joins them with "?", so " Song ", "Band", "LP" and
 * "" give "song?band?lp?".
 */
package com.valrezo.shared;

import com.valrezo.MusicMonitor2.SongIdentifier;

public class TrackInfo {
    public SongIdentifier songId = SongIdentifier.getInvalidIdentifier();
    public String title = "Unknown", artist = "Unknown", album = "Unknown";
    public Long length = new Long(-1);
    public Integer type = Track.DEFAULT_TYPE, state = -1;
    public Long albumId = (long) -1, rating = (long) -1, startTime = (long) 0, endTime = (long) 0,
            lastPlayed = (long) 0;
    public Long position = (long) 0, timestamp = 0L, elapsed = 0L;
    public Boolean paused = false;
    public Long duration = (long) 0;
    public String songPath = "";

    static public String buildKey(String title, String artist, String album, String songPath) {
        return title.toLowerCase().trim() + "?" + artist.toLowerCase().trim() + "?" + album.toLowerCase().trim()
                + "?" + songPath.toLowerCase().trim();
    }

    /**
     * Tracks that differ only in letter case or surrounding spaces get equal keys.
     */
    public String getKey() {
        return buildKey(title, artist, album, songPath);
    }
}
