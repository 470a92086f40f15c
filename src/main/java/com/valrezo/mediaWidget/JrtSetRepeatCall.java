package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.valrezo.aidl.RatingsServiceStub;

/**
 * Binder connection that passes ratingId unchanged to RatingsServiceStub.setRating on the bound
 * service; it always returns null.
 */
class JrtSetRepeatCall extends BinderServiceConnection {
    final RatingsHandlerRetrieverService service;

    final int ratingId;

    JrtSetRepeatCall(RatingsHandlerRetrieverService service, Context context, int ratingId) {
        super(context);
        this.service = service;
        this.ratingId = ratingId;
    }

    @Override
    public Object wrapBinder(IBinder binder) throws RemoteException {
        RatingsServiceStub.asInterface(binder).setRating(ratingId);
        return null;
    }
}
