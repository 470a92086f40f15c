/*
 * Turns a broadcast's extras into a track bundle. It first tries the "id" extra against the media
 * store through findSong, and otherwise looks the song up from the track, artist, album and secs
 * extras. Each findSong result is read from SongIntentParser's shared static fields straight after
 * the call. A last song and time kept in default shared preferences then hold back repeats. The
 * method returns null when it holds back a repeat, for a playing event whose fields are all
 * "Unknown", and on any exception.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.valrezo.MusicMonitor2.SongIdentifier;

public class ExtrasIntentParser extends SongIntentParser {
    @Override
    public Bundle buildBundle(Context context, Intent intent) {
        Bundle b = null;
        try {
            String title = "Unknown";
            long duration;
            String album = "Unknown";
            long albumId = -1;
            boolean isValid;
            String artist = "Unknown";
            String filePath = "Unknown";

            // The "id" extra gives an identifier only when it is a Long, Integer or Uri; anything
            // else yields the invalid identifier and the metadata path below.
            SongIdentifier songIdentifier = identifierFromIntent(intent);

            // Broadcasts carrying extras with this prefix are not handled here
            for (String key : intent.getExtras().keySet()) {
                // Any extra key with this prefix ends the method with null before any media store
                // lookup.
                if (key.startsWith("net.jjc1138")) {
                    return null;
                }
            }

            // findSong writes its result into SongIntentParser's static fields, so they are
            // copied out right after the call, before anything else can overwrite them. An ID the
            // media store lacks falls back to the extras, as if no ID were sent.
            if (songIdentifier.isValid() && findSong(context, intent.getStringExtra("track"), null, null, songIdentifier, -1)) {
                title = SongIntentParser.title;
                artist = SongIntentParser.artist;
                album = SongIntentParser.album;
                duration = SongIntentParser.duration;
                albumId = SongIntentParser.albumId;
                filePath = SongIntentParser.filePath;
            } else {
                if (intent.hasExtra("track"))
                    title = intent.getStringExtra("track");
                if (intent.hasExtra("artist"))
                    artist = intent.getStringExtra("artist");
                if (intent.hasExtra("album"))
                    album = intent.getStringExtra("album");
                if (intent.hasExtra("secs"))
                    duration = intent.getIntExtra("secs", -1) * 1000;
                else
                    duration = -1;

                // The invalid identifier makes findSong match on title, artist and album. On no
                // match, the extras' values are kept and only the identifier is reset.
                isValid = findSong(context, title, artist, album, SongIdentifier.getInvalidIdentifier(), -1);
                if (isValid) {
                    title = SongIntentParser.title;
                    artist = SongIntentParser.artist;
                    album = SongIntentParser.album;
                    duration = SongIntentParser.duration;
                    albumId = SongIntentParser.albumId;
                    songIdentifier = SongIntentParser.songIdentifier;
                    filePath = SongIntentParser.filePath;
                } else {
                    songIdentifier = SongIdentifier.getInvalidIdentifier();
                }
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // This method only reads these keys; with nothing stored they are "" and 0.
            String lastSongValue = prefs.getString("lastSongTitle", "");
            long lastTime = prefs.getLong("lastSongTime", 0);

            // A missing systemTime reads as 0.
            long timeMS = intent.getLongExtra("systemTime", 0);
            // The key is the three strings joined with no separator.
            String songStr = title + artist + album;
            // Example: the same song with lastTime 1000 and timeMS 1,801,000 gives a gap of
            // 1,800,000, under an hour, so it returns null. A different song 3000 ms after the
            // last also returns null. With no stored time and no systemTime extra, both times are
            // 0 and any new song returns null.
            if (lastSongValue.equals(songStr)) {
                if (timeMS - lastTime < 3600000) { // 60Mins
                    return b;
                }
            } else if (timeMS - lastTime < 5000) { // 5Secs
                return b;
            }

            // A missing "playing" extra counts as not playing.
            int oldPlayState = Track.PLAYSTATE_NOT_PLAYING;
            if (intent.hasExtra("playing")) {
                if (intent.getBooleanExtra("playing", true)) {
                    oldPlayState = Track.PLAYSTATE_PLAYING;
                } else {
                    oldPlayState = Track.PLAYSTATE_NOT_PLAYING;
                }
            }

            if (oldPlayState == Track.PLAYSTATE_PLAYING) {
                // Only a playing event is dropped when all three fields are "Unknown"; a stop or
                // pause is bundled even then.
                if (title.equals("Unknown") && artist.equals("Unknown") && album.equals("Unknown")) {
                    b = null;
                } else {
                    b = Track.buildTrackBundle(title, artist, album, songIdentifier, albumId, duration, oldPlayState, Track.JJC1138_TYPE, filePath);
                }
            } else {
                b = Track.buildTrackBundle(title, artist, album, songIdentifier, albumId, duration, oldPlayState, Track.JJC1138_TYPE, filePath);
            }

        } catch (Exception ex) {
            // This also covers a null getExtras(), which fails at the key loop above.
            b = null;
        }
        return b;
    }
}
