package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.remote.player.PlayerServiceStub;

/**
 * Binder connection that passes ratingId unchanged to PlayerServiceStub.setRating.
 * HtcRepeatQueryCall reads the same service's rating without conversion.
 */
class HtcSetRepeatCall extends BinderServiceConnection {

    final RatingsHandlerRetrieverService service;
    final int ratingId;

    HtcSetRepeatCall(RatingsHandlerRetrieverService service, Context context, int ratingId) {
        super(context);
        this.service = service;
        this.ratingId = ratingId;
    }

    @Override
    public Object wrapBinder(IBinder binder) throws RemoteException {
        PlayerServiceStub.asInterface(binder).setRating(ratingId);
        return null;
    }
}
