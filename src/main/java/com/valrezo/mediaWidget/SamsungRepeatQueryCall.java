/*
 * Once the binder arrives, reads the remote player's rating and returns it as a repeat mode, so on
 * this player the rating carries the repeat mode. RepeatQueryConnection makes the returned int the
 * connection's result.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.remote.music.player.playback.service.aidl.MusicPlaybackStub;

class SamsungRepeatQueryCall extends RepeatQueryConnection {
    final RatingsHandlerRetrieverService service;

    SamsungRepeatQueryCall(RatingsHandlerRetrieverService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public int queryRepeatMode(IBinder binder) throws RemoteException {
        // Reads the MusicPlaybackStub service's rating and converts it with mapRatingIn.
        // SamsungSetRepeatCall writes through mapRatingOut.
        return RatingsHandlerRetrieverService.mapRatingIn(MusicPlaybackStub.asInterface(binder).getRating());
    }
}
