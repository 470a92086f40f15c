package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrezo.MusicMonitor2.SongIdentifier;

/**
 * Builds a bundle only when the "id" extra yields a valid identifier that the media store holds.
 * It returns null otherwise, and also on any exception.
 */
public class IdIntentParser extends SongIntentParser {
    @Override
    public Bundle buildBundle(Context context, Intent intent) {
        Bundle b = null;
        try {
            SongIdentifier songIdentifier = identifierFromIntent(intent);
            if (!songIdentifier.isValid()) return b;

            // A song the media store lacks gives no bundle: SongIntentParser's statics, read below,
            // would still hold the last song found.
            if (!findSong(context, intent.getStringExtra("track"), null, null, songIdentifier, -1)) return b;

            String title = SongIntentParser.title;
            String artist = SongIntentParser.artist;
            String album = SongIntentParser.album;
            long duration = SongIntentParser.duration;
            long albumId = SongIntentParser.albumId;
            String filePath = SongIntentParser.filePath;


            // Same mapping as the extras parser: true gives 5, and false or absent gives 6.
            int oldPlayState = Track.PLAYSTATE_NOT_PLAYING;
            if (intent.hasExtra("playing")) {
                if (intent.getBooleanExtra("playing", true)) {
                    oldPlayState = Track.PLAYSTATE_PLAYING;
                } else {
                    oldPlayState = Track.PLAYSTATE_NOT_PLAYING;
                }
            }

            b = Track.buildTrackBundle(title, artist, album, songIdentifier, albumId, duration, oldPlayState, Track.CORE_PLAYER, filePath);
        } catch (Exception ex) {
            b = null;
        }
        return b;
    }
}
