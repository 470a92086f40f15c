package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.valrezo.remote.RatingsService;
import com.valrezo.remote.RatingsServiceStub;

/**
 * Reads the repeat mode through RatingsService. Returns 0 when no interface is obtained, so 0 is
 * ambiguous.
 */
class JrtShuffleQueryCall extends ShuffleQueryConnection {

    final RatingsHandlerRetrieverService service;

    JrtShuffleQueryCall(RatingsHandlerRetrieverService ratingshandlerretrieverservice, Context context) {
        super(context);
        service = ratingshandlerretrieverservice;
    }

    @Override
    public int queryShuffleMode(IBinder binder) throws RemoteException {
        RatingsService ratingsService = RatingsServiceStub.asInterface(binder);
        return ratingsService != null ? ratingsService.getRepeatMode() : 0;
    }
}
