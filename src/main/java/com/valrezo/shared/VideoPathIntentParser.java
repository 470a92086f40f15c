/*
 * Builds a VIDEO_PLAYER track bundle from a video broadcast, naming the video after its file path
 * and mapping the numeric state extra. Any exception, such as a missing path or one with too few
 * parts, returns null.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrezo.MusicMonitor2.SongIdentifier;

public class VideoPathIntentParser extends SongIntentParser {
    /**
     * Incoming state codes; 3, like any code without a case, leaves the COMPLETE default.
     */
    final private int stateStart = 0, statePause = 1, stateResume = 2, stateComplete = 3;

    @Override
    public Bundle buildBundle(Context context, Intent intent) {
        Bundle bundle = null;
        try {
            intent.getExtras().keySet().iterator();

            SongIdentifier songId = SongIdentifier.getInvalidIdentifier();
            long duration = -1;
            int state = Track.PLAYSTATE_COMPLETE;
            // Title, album and artist are taken from the last three parts of the video path
            String[] sarray = intent.getStringExtra("videoFilePath").split("/");
            // For "/sdcard/Show/Season1/ep.mp4" this gives title "ep.mp4", album "Season1" and
            // artist "Show".
            String videoTitle = sarray[sarray.length - 1];
            String videoAlbum = sarray[sarray.length - 2];
            String videoArtist = sarray[sarray.length - 3];
            // The length is taken in seconds and passed on unscaled.
            duration = intent.getIntExtra("lengthInSeconds", -1);
            switch (intent.getIntExtra("state", -1)) {
                default:
                    break;
                case stateStart:
                    state = Track.PLAYSTATE_START;
                    break;
                case statePause:
                    state = Track.PLAYSTATE_PAUSE;
                    break;
                case stateResume:
                    state = Track.PLAYSTATE_RESUME;
                    break;
            }
            return Track.buildTrackBundle(videoTitle, videoArtist, videoAlbum, songId, -1L, duration, state,
                    Track.VIDEO_PLAYER, "Unknown");
        } catch (Exception e) {
            return null;
        }
    }
}
