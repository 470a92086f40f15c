package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class StockSetRepeatCall extends BinderServiceConnection {

    final RatingsHandlerRetrieverService service;
    final int ratingId;

    StockSetRepeatCall(RatingsHandlerRetrieverService service, Context context, int ratingId) {
        super(context);
        this.service = service;
        this.ratingId = ratingId;
    }

    @Override
    public Object wrapBinder(IBinder binder) throws RemoteException {
        // ratingId is passed unconverted here; unlike StockCoreSetRepeatCall, no mapRatingOut step is
        // applied.
        com.android.a.b.a(binder).d(ratingId);
        return null;
    }
}
