package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.remote.player.PlayerServiceStub;

/**
 * Binder connection that passes repeatMode unchanged to PlayerServiceStub.setRating.
 * HtcRepeatQueryCall reads the same service's rating without conversion.
 */
class HtcSetRepeatCall extends BinderServiceConnection {

    final RatingsHandlerRetrieverService service;
    final int repeatMode;

    HtcSetRepeatCall(RatingsHandlerRetrieverService service, Context context, int repeatMode) {
        super(context);
        this.service = service;
        this.repeatMode = repeatMode;
    }

    @Override
    public Object wrapBinder(IBinder binder) throws RemoteException {
        PlayerServiceStub.asInterface(binder).setRating(repeatMode);
        return null;
    }
}
