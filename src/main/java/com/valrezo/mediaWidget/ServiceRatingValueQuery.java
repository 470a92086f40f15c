package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.a.a.a.a;

class ServiceRatingValueQuery extends BinderCallHelper {
    final RatingsHandlerRetrieverService service;

    ServiceRatingValueQuery(RatingsHandlerRetrieverService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public int queryRating(IBinder binder) throws RemoteException {
        // The service's value is converted with mapRatingIn. ServiceRatingSetter sends values
        // through mapRatingOut.
        return RatingsHandlerRetrieverService.mapRatingIn(a.a(binder).u());
    }
}
