/*
 * Reads the repeat mode from the bound service once the binder arrives, as RepeatQueryConnection's
 * hook. The converted int becomes the connection's result.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.a.a.a.a;

class StockCoreRepeatQueryCall extends RepeatQueryConnection {
    final RatingsHandlerRetrieverService service;

    StockCoreRepeatQueryCall(RatingsHandlerRetrieverService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public int queryRepeatMode(IBinder binder) throws RemoteException {
        // The service's value is converted with mapRatingIn. StockCoreSetRepeatCall sends values
        // through mapRatingOut.
        return RatingsHandlerRetrieverService.mapRatingIn(a.a(binder).u());
    }
}
