/*
 * Once the binder arrives, passes the shuffle mode fixed at construction to the remote interface.
 * The connection's result is null either way.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.valrezo.remote.RatingsService;
import com.valrezo.remote.RatingsServiceStub;

/**
 * Sends the stored shuffle mode through RatingsService.setRepeatMode, not PlaybackService.
 */
class JrtSetShuffleCall extends BinderServiceConnection {

    final RatingsHandlerRetrieverService service;
    final int shuffleMode;

    JrtSetShuffleCall(RatingsHandlerRetrieverService service, Context context, int shuffleMode) {
        super(context);
        this.service = service;
        this.shuffleMode = shuffleMode;
    }

    @Override
    public Object wrapBinder(IBinder binder) throws RemoteException {
        RatingsService ratingsService = RatingsServiceStub.asInterface(binder);
        // A binder that asInterface turns into null skips the call without any signal, so the
        // caller cannot tell that the mode was not set.
        if (ratingsService != null) {
            ratingsService.setRepeatMode(shuffleMode);
        }
        return null;
    }
}
