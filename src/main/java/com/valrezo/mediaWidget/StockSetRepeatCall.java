/*
 * Sends the repeat mode given at construction to the bound service once the binder arrives.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class StockSetRepeatCall extends BinderServiceConnection {

    final RatingsHandlerRetrieverService service;
    final int repeatMode;

    StockSetRepeatCall(RatingsHandlerRetrieverService service, Context context, int repeatMode) {
        super(context);
        this.service = service;
        this.repeatMode = repeatMode;
    }

    @Override
    public Object wrapBinder(IBinder binder) throws RemoteException {
        // repeatMode is passed unconverted here; unlike StockCoreSetRepeatCall, no mapRatingOut step is
        // applied.
        com.android.a.b.a(binder).d(repeatMode);
        // With a null result, success shows only as the absence of a RemoteException.
        return null;
    }
}
