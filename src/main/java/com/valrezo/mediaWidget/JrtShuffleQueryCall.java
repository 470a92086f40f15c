/*
 * Queries the remote interface for an int mode once the binder arrives; ShuffleQueryConnection
 * turns that int into the connection's result.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.valrezo.remote.RatingsService;
import com.valrezo.remote.RatingsServiceStub;

/**
 * Reads the shuffle mode through RatingsService. Returns 0 when no interface is obtained, so 0 is
 * ambiguous.
 */
class JrtShuffleQueryCall extends ShuffleQueryConnection {

    final RatingsHandlerRetrieverService service;

    JrtShuffleQueryCall(RatingsHandlerRetrieverService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public int queryShuffleMode(IBinder binder) throws RemoteException {
        RatingsService ratingsService = RatingsServiceStub.asInterface(binder);
        // Uses getRepeatMode, the getter paired by name with the setRepeatMode call that
        // JrtSetShuffleCall makes.
        return ratingsService != null ? ratingsService.getRepeatMode() : 0;
    }
}
