package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.valrezo.remote.RatingsService;
import com.valrezo.remote.RatingsServiceStub;

/**
 * Sends the stored value as the repeat mode through RatingsService, not PlaybackService. The field
 * named rating holds the mode.
 */
class JrtSetShuffleCall extends BinderServiceConnection {

    final RatingsHandlerRetrieverService service;
    final int rating;

    JrtSetShuffleCall(RatingsHandlerRetrieverService ratingshandlerretrieverservice, Context context, int i) {
        super(context);
        service = ratingshandlerretrieverservice;
        rating = i;
    }

    @Override
    public Object wrapBinder(IBinder binder) throws RemoteException {
        RatingsService ratingsService = RatingsServiceStub.asInterface(binder);
        if (ratingsService != null) {
            ratingsService.setRepeatMode(rating);
        }
        return null;
    }
}
