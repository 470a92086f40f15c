package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.remote.music.player.playback.service.aidl.MusicPlaybackStub;

/**
 * Binder connection that sets a MusicPlaybackStub service's rating through mapRatingOut.
 * ServiceRatingValueQueryAlt reads it back through mapRatingIn.
 */
class ServiceRatingUpdater extends BinderServiceConnection {

    final RatingsHandlerRetrieverService service;
    final int ratingId;

    ServiceRatingUpdater(RatingsHandlerRetrieverService service, Context context, int ratingId) {
        super(context);
        this.service = service;
        this.ratingId = ratingId;
    }

    @Override
    public Object wrapBinder(IBinder binder) throws RemoteException {
        MusicPlaybackStub.asInterface(binder).setRating(RatingsHandlerRetrieverService.mapRatingOut(ratingId));
        return null;
    }
}
