package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.musicplayer.remote.PlaybackService;
import com.musicplayer.remote.PlaybackServiceStub;

/**
 * Reads the shuffle mode from PlaybackService. Returns 0 when no interface is obtained, so 0 also
 * covers that case.
 */
class HtcShuffleQueryCall extends ShuffleQueryConnection {

    final RatingsHandlerRetrieverService service;

    HtcShuffleQueryCall(RatingsHandlerRetrieverService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public int queryShuffleMode(IBinder binder) throws RemoteException {
        PlaybackService playbackService = PlaybackServiceStub.asInterface(binder);
        return playbackService != null ? playbackService.getRepeatMode() : 0;
    }
}
