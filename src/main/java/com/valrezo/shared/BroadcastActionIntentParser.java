/*
 * Turns a generic music-player broadcast into a track bundle: it first matches the song against
 * the library, then derives a play state from the action name and from earlier broadcasts. The
 * song comes from the intent's identifier when findSong accepts it, otherwise from its track,
 * artist and album extras. Play-state memory lives in the default shared preferences. Keys
 * suffixed with a counter hold whether the player was playing, a pending false start with its
 * time, and an unmatched-song flag. lastSongTitle and lastSongTime are shared with
 * PlaybackStateIntentParser, which reads them to drop repeats. Any exception, such as a missing
 * action or missing extras, makes the method return null.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.valrezo.MusicMonitor2.SongIdentifier;

public class BroadcastActionIntentParser extends SongIntentParser {
    /**
     * Returns null when the broadcast is a repeat that is ignored or only recorded, and a
     * DEFAULT_TYPE bundle otherwise.
     */
    @Override
    public Bundle buildBundle(Context context, Intent intent) {
        Bundle bundle = null;
        try {
            String broadcastAction = intent.getStringExtra("com.valrezo.broadcast_action");
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            // The time comes from the intent, not the clock; it is stored as lastSongTime and
            // compared against the stored false-start time.
            long currentTime = intent.getLongExtra("systemTime", 0);

            final SongIdentifier songId = identifierFromIntent(intent);
            // Actions containing these markers take the START or START_PAUSED branch below instead
            // of the false-start logic.
            boolean isHtcOrRealAction = broadcastAction.contains("htc") || broadcastAction.contains("real.IMP");
            String songPath = "Unknown";
            String track = "Unknown", artist = "Unknown", album = "Unknown";
            final String trackExtra = intent.getStringExtra("track");
            long duration = -1;
            long albumId = -1;
            SongIdentifier newSongId = SongIdentifier.getInvalidIdentifier();

            boolean trySong = false;

            // A valid identifier is tried first, with the track extra passed along; on a match
            // every value is copied from the inherited fields that findSong fills.
            if (songId != null && songId.isValid()) {
                if (findSong(context, trackExtra, null, null, songId, -1)) {
                    track = title;
                    artist = this.artist;
                    album = this.album;
                    duration = this.duration;
                    albumId = this.albumId;
                    newSongId = songId;
                    songPath = this.filePath;
                } else {
                    // Try to find the song based on the info in the intent
                    trySong = true;
                }
            } else {
                trySong = true;
            }

            // In the text fallback, each missing or null extra becomes "Unknown", and the library
            // is searched only when at least one of the three was sent.
            if (trySong) {
                boolean didReceivePlayerInfo = false;
                track = (intent.hasExtra("track") && intent.getStringExtra("track") != null) ? intent
                        .getStringExtra("track") : "Unknown";
                if ((intent.hasExtra("track") && intent.getStringExtra("track") != null))
                    didReceivePlayerInfo = true;
                artist = (intent.hasExtra("artist") && intent.getStringExtra("artist") != null) ? intent
                        .getStringExtra("artist") : "Unknown";
                if ((intent.hasExtra("artist") && intent.getStringExtra("artist") != null))
                    didReceivePlayerInfo = true;
                album = (intent.hasExtra("album") && intent.getStringExtra("album") != null) ? intent
                        .getStringExtra("album") : "Unknown";
                if ((intent.hasExtra("album") && intent.getStringExtra("album") != null))
                    didReceivePlayerInfo = true;
                // secs is whole seconds scaled to milliseconds, so 215 becomes 215000; without it
                // duration stays -1.
                duration = intent.hasExtra("secs") ? intent.getIntExtra("secs", -1) * 1000 : -1;

                // If any was not empty attempt to do a search
                if (didReceivePlayerInfo
                        && findSong(context, track, artist, album, SongIdentifier.getInvalidIdentifier(), -1)) {
                    track = title;
                    artist = this.artist;
                    album = this.album;
                    duration = this.duration;
                    albumId = this.albumId;
                    newSongId = songIdentifier;
                    songPath = this.filePath;
                } else {
                    // Could not find the song
                    songPath = "Unknown";
                    // An unmatched song keeps the intent's text but carries an invalid identifier,
                    // album -1 and an "Unknown" path.
                    newSongId = SongIdentifier.getInvalidIdentifier();
                    albumId = -1;
                }
            }
            int state = Track.PLAYSTATE_NOT_PLAYING;
            // The counter suffixes every per-instance key, so 3 gives "defaultIsPlaying3"; without
            // it the suffix is -1. If getExtras() is null this line throws, which ends in a null
            // result.
            Integer thisCounter = new Integer(intent.getExtras().getInt("musiccounternumberkey", -1));
            String isPlayingKey = "defaultIsPlaying" + thisCounter.toString();
            String wasFalseStartKey = "wasfalsestart" + thisCounter.toString();
            String falseStartTimeKey = "falseStarttimekey" + thisCounter.toString();
            String wasSdNulLKey = "sdcardnullkey" + thisCounter.toString();
            String lastSongTitle = pref.getString("lastSongTitle", "");
            String lastBroadcastAction = pref.getString("lastBroadcastActionKey", "");
            // Songs are compared by the plain concatenation of track, artist and album, the same
            // form PlaybackStateIntentParser checks.
            String currSongTitle = track + artist + album;
            boolean wasPlaying = pref.getBoolean(isPlayingKey, false);
            boolean wasSdNull = pref.getBoolean(wasSdNulLKey, false);
            boolean isSameSong = lastSongTitle.equals(currSongTitle);

            // This write is kept only if a later branch commits; the first branch below commits
            // nothing.
            editor.putString("lastBroadcastActionKey", broadcastAction);

            // A metadata change for the song already recorded returns null and leaves preferences
            // untouched.
            if (broadcastAction.contains("metachanged") && isSameSong) {
                // Ignore
            } else if (isSameSong && lastBroadcastAction.contains("complete")) {
                // Only keep the last broadcast action
                editor.commit();
            } else {
                editor.putString("lastSongTitle", currSongTitle);
                boolean isPlaying = false;
                // With no library match and no track name, the song is flagged for later
                // broadcasts to read and the stored playing flag is cleared.
                if (!newSongId.isValid() && track.equalsIgnoreCase("Unknown")) {
                    editor.putBoolean(wasSdNulLKey, true);
                    editor.putBoolean(isPlayingKey, false);
                    // treat it as if it is not playing
                    state = Track.PLAYSTATE_PAUSE_PREVIOUS;
                } else if (!intent.getBooleanExtra("noStateChangeKey", false)) {
                    // Any broadcast reaching here consumes a pending false start; only the final
                    // else branch can set it again.
                    boolean wasFalseStart = pref.getBoolean(wasFalseStartKey, false);
                    long falseStartTime = 0;
                    if (wasFalseStart) {
                        falseStartTime = pref.getLong(falseStartTimeKey, 0);
                        editor.putBoolean(wasFalseStartKey, false);
                    }
                    if (broadcastAction.contains("playstatechanged")) {
                        if (wasFalseStart) {
                            // A playstatechanged within 10000 ms of the false start confirms
                            // playback. For example, a false start recorded at 1000 and a
                            // broadcast at 8000 give 7000, so the state is RESUME; a longer gap
                            // gives NOT_PLAYING.
                            long timeDif = new Long(currentTime - falseStartTime);
                            if (timeDif > 10000) {
                                state = Track.PLAYSTATE_NOT_PLAYING;
                            } else {
                                state = Track.PLAYSTATE_RESUME;
                                isPlaying = true;
                            }
                        } else {
                            if (wasSdNull) {
                                editor.putBoolean(wasSdNulLKey, false);
                            }

                            // With no false start pending, each playstatechanged flips the stored
                            // playing flag.
                            isPlaying = !wasPlaying;

                            if (isPlaying) {
                                state = Track.PLAYSTATE_RESUME;
                            } else {
                                state = Track.PLAYSTATE_NOT_PLAYING;
                            }
                        }
                    } else if (broadcastAction.contains("playbackcomplete")) {
                        isPlaying = false;
                        state = Track.PLAYSTATE_COMPLETE;
                    } else if (wasSdNull) {
                        editor.putBoolean(wasFalseStartKey, false);
                        editor.putBoolean(wasSdNulLKey, false);
                        isPlaying = false;
                        // State is paused, but we can't say the correct song
                        // so it's previous
                        state = Track.PLAYSTATE_PAUSE_PREVIOUS;
                    } else if (isHtcOrRealAction) {

                        // These players leave the stored flag as it was and report START when it
                        // was set, START_PAUSED when not.
                        if (wasPlaying) {
                            state = Track.PLAYSTATE_START;
                            isPlaying = true;
                        } else {
                            state = Track.PLAYSTATE_START_PAUSED;
                            isPlaying = false;
                        }

                    } else {
                        // Any other action counts as a start. If the player was not playing and no
                        // false start was pending, it is recorded as a false start stamped with
                        // systemTime, so a playstatechanged within ten seconds can confirm it.
                        if (!wasFalseStart && !wasPlaying) {
                            editor.putBoolean(wasFalseStartKey, true);
                            editor.putLong(falseStartTimeKey, intent.getLongExtra("systemTime", 0));
                        }
                        isPlaying = true;
                        state = Track.PLAYSTATE_START;
                    }
                    // The next broadcast reads this as wasPlaying.
                    editor.putBoolean(isPlayingKey, isPlaying);
                } else {
                    // With noStateChangeKey set, the state follows the stored flag and the flag is
                    // left unchanged.
                    if (wasPlaying) {
                        state = Track.PLAYSTATE_RESUME;
                    } else {
                        state = Track.PLAYSTATE_PAUSE;
                    }
                }
                // An explicit playing extra overrides every state chosen above, while the stored
                // playing flag keeps the value set earlier.
                if (intent.hasExtra("playing")) {
                    Boolean playingExtra = intent.getBooleanExtra("playing", false);
                    if (playingExtra != null) {
                        if (playingExtra) {
                            state = Track.PLAYSTATE_RESUME;
                        } else {
                            state = Track.PLAYSTATE_PAUSE;
                        }
                    }
                }
                // PlaybackStateIntentParser measures its repeat windows from this value.
                editor.putLong("lastSongTime", currentTime);
                editor.commit();

                bundle = Track.buildTrackBundle(track, artist, album, newSongId, albumId, duration, state,
                        Track.DEFAULT_TYPE, songPath);
            }
        } catch (Exception e) {
        }
        return bundle;
    }
}
