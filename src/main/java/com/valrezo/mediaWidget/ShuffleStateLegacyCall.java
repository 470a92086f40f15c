/*
 * Reports shuffle state from a bound binder as 1 when t() returns true on the object a.a returns
 * for that binder, and 0 otherwise.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.a.a.a.a;

class ShuffleStateLegacyCall extends ShuffleQueryConnection {

    final RatingsHandlerRetrieverService service;

    ShuffleStateLegacyCall(RatingsHandlerRetrieverService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public int queryShuffleMode(IBinder binder) throws RemoteException {
        return a.a(binder).t() ? 1 : 0;
    }
}
