/*
 * Turns playback-state broadcasts into ADAM_TYPE track bundles, resolving the song first by
 * identifier, then by its text extras against the library. The numeric state extra maps to start,
 * resume or pause; an unknown code, a missing state or all-"Unknown" metadata gives null. Before
 * building, it reads the lastSongTitle and lastSongTime values that BroadcastActionIntentParser
 * writes and drops the broadcast if it repeats too soon. It writes nothing back to preferences.
 * Any exception also returns null.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.valrezo.MusicMonitor2.SongIdentifier;

public class PlaybackStateIntentParser extends SongIntentParser {
    @Override
    public Bundle buildBundle(Context context, Intent intent) {
        Bundle bundle = null;
        try {
            String track = "Unknown", artist = "Unknown", album = "Unknown";
            long duration = -1;
            long albumID = -1;
            SongIdentifier songId = identifierFromIntent(intent);
            String songPath = "Unknown";

            // An ID the media store lacks falls back to the intent's text, as if no ID were sent.
            if (songId.isValid() && findSong(context, intent.getStringExtra("track"), null, null, songId, -1)) {
                track = title;
                artist = this.artist;
                album = this.album;
                duration = this.duration;
                albumID = this.albumId;
                songPath = this.filePath;
            } else {
                // Each missing or null text extra becomes "Unknown" before the text search.
                track = (intent.hasExtra("track") && intent.getStringExtra("track") != null) ? intent
                        .getStringExtra("track") : "Unknown";
                artist = (intent.hasExtra("artist") && intent.getStringExtra("artist") != null) ? intent
                        .getStringExtra("artist") : "Unknown";
                album = (intent.hasExtra("album") && intent.getStringExtra("album") != null) ? intent
                        .getStringExtra("album") : "Unknown";
                // duration arrives in seconds and is kept in milliseconds, so 180 becomes 180000.
                duration = (intent.getIntExtra("duration", -1)) * 1000;
                if (findSong(context, track, artist, album, SongIdentifier.getInvalidIdentifier(), -1)) {
                    track = title;
                    artist = this.artist;
                    album = this.album;
                    duration = this.duration;
                    albumID = this.albumId;
                    songId = songIdentifier;
                    songPath = this.filePath;
                } else {
                    // When neither route matches, the identifier and path are reset while the
                    // intent's text is kept.
                    songId = new SongIdentifier(-1, false);
                    songPath = "Unknown";
                }
            }

            // Without a state extra the result stays null.
            if (intent.hasExtra("state")) {
                int state = 0;
                final int status = intent.getIntExtra("state", -1);
                // Codes 2 and 3 both mean pause; any other code returns null at once.
                switch (status) {
                case 0:
                    state = Track.PLAYSTATE_START;
                    break;
                case 1:
                    state = Track.PLAYSTATE_RESUME;
                    break;
                case 2:
                case 3:
                    state = Track.PLAYSTATE_PAUSE;
                    break;
                default:
                    return null;
                }
                // A broadcast with no usable metadata at all yields null.
                if (!(track.equalsIgnoreCase("Unknown") && artist.equalsIgnoreCase("Unknown") && album
                        .equalsIgnoreCase("Unknown"))) {
                    // Check the last song title and time
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                    String lastSongTitle = pref.getString("lastSongTitle", "");
                    long lastSongTime = pref.getLong("lastSongTime", 0);
                    long currentTime = intent.getLongExtra("systemTime", 0);
                    // Example: with the same song, a last time of 1000000 and a current time of
                    // 2000000, the gap is 1000000, below 3600000, so the broadcast is dropped.
                    if (lastSongTitle.equals(track + artist + album)) {
                        long timeDiff = currentTime - lastSongTime;
                        if (timeDiff < 3600000) {
                            // Less than an hour between entries for the same
                            // song, skip it
                            return null;
                        }
                    } else {
                        // Example: a different song arriving 3000 ms after lastSongTime is
                        // dropped, while one arriving 6000 ms after is kept.
                        long timeDiff = currentTime - lastSongTime;
                        if (timeDiff < 5000) {
                            // Less than five seconds since the last song, skip it
                            return null;
                        }
                    }
                    bundle = Track.buildTrackBundle(track, artist, album, songId, albumID, duration, state,
                            Track.ADAM_TYPE, songPath);
                }
            }
        } catch (Exception e) {
        }
        return bundle;
    }
}
