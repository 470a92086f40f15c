/*
 * Converts the bound service's binder through com.android.a.b.a and returns the int from its s()
 * call, or 0 when the conversion yields null.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class StockRepeatQueryCall extends RepeatQueryConnection {

    final RatingsHandlerRetrieverService service;

    StockRepeatQueryCall(RatingsHandlerRetrieverService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public int queryRepeatMode(IBinder binder) throws RemoteException {
        com.android.a.a_2 player = com.android.a.b.a(binder);
        if (player == null) {
            return 0;
        }
        return player.s();
    }
}
