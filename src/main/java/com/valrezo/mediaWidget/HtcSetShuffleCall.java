/*
 * Once the connection delivers a binder, passes the int fixed at construction to
 * PlaybackService.setRating and returns nothing. Each new value therefore needs a new connection
 * object.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.musicplayer.remote.PlaybackService;
import com.musicplayer.remote.PlaybackServiceStub;

/**
 * On bind, pushes the stored shuffle mode to PlaybackService. Nothing is read back, so wrapBinder
 * returns null.
 */
class HtcSetShuffleCall extends BinderServiceConnection {

    final RatingsHandlerRetrieverService service;
    final int shuffleMode;

    HtcSetShuffleCall(RatingsHandlerRetrieverService service, Context context, int shuffleMode) {
        super(context);
        this.service = service;
        this.shuffleMode = shuffleMode;
    }

    @Override
    public Object wrapBinder(IBinder binder) throws RemoteException {
        PlaybackService playbackService = PlaybackServiceStub.asInterface(binder);
        if (playbackService != null) {
            // Skipped silently when asInterface yields null, so the value is then not sent at all.
            playbackService.setRating(shuffleMode);
        }
        return null;
    }
}
