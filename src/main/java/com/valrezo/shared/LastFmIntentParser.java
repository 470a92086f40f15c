/*
 * Turns the Last.fm app's metachanged and playbackpaused broadcasts into OFFICIAL_LAST_FM track
 * bundles. metachanged reports a start with the metadata sent, replaced by library values when
 * findSong matches. playbackpaused toggles between pause and resume using a playing flag kept per
 * counter in the default shared preferences. Any other action still yields a bundle, with
 * "Unknown" text and PAUSE state. The flag derived from the final state is stored for the next
 * broadcast, and any exception returns null.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.valrezo.MusicMonitor2.SongIdentifier;

public class LastFmIntentParser extends SongIntentParser {
    @Override
    public Bundle buildBundle(Context context, Intent intent) {
        Bundle bundle = null;
        try {
            String track = "Unknown", artist = "Unknown", album = "Unknown";
            long duration = -1;
            long albumID = -1;
            SongIdentifier songId = SongIdentifier.getInvalidIdentifier();
            String songPath = "Unknown";
            // PAUSE is the result for any action or extras that set nothing else.
            int state = Track.PLAYSTATE_PAUSE;
            String broadcastAction = intent.getStringExtra("com.valrezo.broadcast_action");

            // The counter suffixes the key, so 2 gives "officialIsPlaying2"; when it is missing
            // the suffix is -1.
            Integer thisCounter = new Integer(intent.getExtras().getInt("musiccounternumberkey", -1));

            String isPlayingKey = "officialIsPlaying" + thisCounter.toString();

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            // The default is true, so the first playbackpaused seen for a counter reports PAUSE.
            boolean wasPlaying = pref.getBoolean(isPlayingKey, true);
            if (broadcastAction.equals("fm.last.android.metachanged")) {
                state = Track.PLAYSTATE_START;
                track = (intent.hasExtra("track") && intent.getStringExtra("track") != null) ? intent
                        .getStringExtra("track") : "Unknown";
                artist = (intent.hasExtra("artist") && intent.getStringExtra("artist") != null) ? intent
                        .getStringExtra("artist") : "Unknown";
                album = (intent.hasExtra("album") && intent.getStringExtra("album") != null) ? intent
                        .getStringExtra("album") : "Unknown";
                // The duration may come as a long or an int. Each getter gives its default for the
                // other type, so the int is the long's default.
                try {
                    duration = intent.getLongExtra("duration", intent.getIntExtra("duration", -1));
                } catch (java.lang.ClassCastException e) {
                    duration = intent.getIntExtra("duration", -1);
                }

                // Look the song up from the info sent by last.fm
                if (findSong(context, track, artist, album, SongIdentifier.getInvalidIdentifier(), -1)) {
                    track = title;
                    artist = this.artist;
                    album = this.album;
                    duration = this.duration;
                    albumID = this.albumId;
                    songId = songIdentifier;
                    songPath = this.filePath;
                    state = Track.PLAYSTATE_START;
                }
            } else if (broadcastAction.equals("fm.last.android.playbackpaused")) {
                // A playbackpaused without a position extra keeps the PAUSE default.
                if (intent.hasExtra("position")) {
                    if (wasPlaying) {
                        state = Track.PLAYSTATE_PAUSE;
                    } else {
                        state = Track.PLAYSTATE_RESUME;
                    }
                }
            }

            boolean isPlaying = false;

            // Each state this method can produce has a case here; PAUSE, COMPLETE and
            // PAUSE_PREVIOUS count as not playing.
            switch (state) {
                case Track.PLAYSTATE_PAUSE:
                case Track.PLAYSTATE_COMPLETE:
                case Track.PLAYSTATE_PAUSE_PREVIOUS:
                    isPlaying = false;
                    break;
                case Track.PLAYSTATE_RESUME:
                case Track.PLAYSTATE_START:
                    isPlaying = true;
                    break;
            }

            // The flag is committed before the bundle is built, so it advances even if building
            // the bundle yields null.
            editor.putBoolean(isPlayingKey, isPlaying);
            editor.commit();

            bundle = Track.buildTrackBundle(track, artist, album, songId, albumID, duration, state,
                    Track.OFFICIAL_LAST_FM, songPath);
        } catch (Exception e) {
        }
        return bundle;
    }
}
