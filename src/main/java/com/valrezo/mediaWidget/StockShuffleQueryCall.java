/*
 * Reports the shuffle mode from a bound binder by returning r() of the object com.android.a.b.a
 * yields, passed through unchanged.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class StockShuffleQueryCall extends ShuffleQueryConnection {

    final RatingsHandlerRetrieverService service;

    StockShuffleQueryCall(RatingsHandlerRetrieverService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public int queryShuffleMode(IBinder binder) throws RemoteException {
        com.android.a.a_2 legacyService = com.android.a.b.a(binder);
        // Null yields 0, which cannot be told apart from a returned 0.
        return legacyService != null ? legacyService.r() : 0;
    }
}
