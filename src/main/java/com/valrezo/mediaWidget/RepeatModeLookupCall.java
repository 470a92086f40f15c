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
class RepeatModeLookupCall extends BinderHandlerRetriever {

    final RatingsHandlerRetrieverService service;

    RepeatModeLookupCall(RatingsHandlerRetrieverService ratingshandlerretrieverservice, Context context) {
        super(context);
        service = ratingshandlerretrieverservice;
    }

    @Override
    public int queryRating(IBinder binder) throws RemoteException {
        RatingsService ratingsService = RatingsServiceStub.asInterface(binder);
        return ratingsService != null ? ratingsService.getRepeatMode() : 0;
    }
}
