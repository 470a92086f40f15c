package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.a.a.a.a;

/**
 * Binder connection that sends repeatMode to the bound service after converting it with
 * mapRatingOut; it always returns null.
 */
class StockCoreSetRepeatCall extends BinderServiceConnection {
    final RatingsHandlerRetrieverService service;

    final int repeatMode;

    StockCoreSetRepeatCall(RatingsHandlerRetrieverService service, Context context, int repeatMode) {
        super(context);
        this.service = service;
        this.repeatMode = repeatMode;
    }

    @Override
    public Object wrapBinder(IBinder binder) throws RemoteException {
        a.a(binder).c(RatingsHandlerRetrieverService.mapRatingOut(repeatMode));
        return null;
    }
}
