package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.valrezo.aidl.RatingsServiceStub;

/**
 * Binder connection that passes repeatMode unchanged to RatingsServiceStub.setRating on the bound
 * service; it always returns null.
 */
class JrtSetRepeatCall extends BinderServiceConnection {
    final RatingsHandlerRetrieverService service;

    final int repeatMode;

    JrtSetRepeatCall(RatingsHandlerRetrieverService service, Context context, int repeatMode) {
        super(context);
        this.service = service;
        this.repeatMode = repeatMode;
    }

    @Override
    public Object wrapBinder(IBinder binder) throws RemoteException {
        RatingsServiceStub.asInterface(binder).setRating(repeatMode);
        return null;
    }
}
