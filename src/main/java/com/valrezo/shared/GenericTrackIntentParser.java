/*
 * Builds a track bundle straight from the intent's extras when it carries a valid song identifier,
 * without any library lookup, and returns null otherwise.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrezo.MusicMonitor2.SongIdentifier;

public class GenericTrackIntentParser extends SongIntentParser {
    @Override
    public Bundle buildBundle(Context context, Intent intent) {
        SongIdentifier songId = identifierFromIntent(intent);
        Bundle bundle;
        if (songId.isValid()) {
            // Missing text extras pass through as null; the Track bundle constructor later turns
            // them into "Unknown".
            String track = intent.getStringExtra("track");
            String artist = intent.getStringExtra("artist");
            String album = intent.getStringExtra("album");
            long duration = intent.getLongExtra("length", -1);
            long albumID = intent.getLongExtra("albumID", -1);
            // The state is PLAYING only when a playing extra is present and true; an absent or
            // false extra gives NOT_PLAYING.
            int state = Track.PLAYSTATE_NOT_PLAYING;
            if (intent.hasExtra("playing")) {
                if (intent.getBooleanExtra("playing", true)) {
                    state = Track.PLAYSTATE_PLAYING;
                }
            }
            bundle = Track.buildTrackBundle(track, artist, album, songId, albumID, duration, state,
                    Track.DEFAULT_TYPE, "Unknown");
        } else {
            bundle = null;
        }
        return bundle;
    }
}
