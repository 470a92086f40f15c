package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.remote.music.player.playback.service.aidl.MusicPlaybackStub;

class ServiceRatingValueQueryAlt extends BinderCallHelper {
    final RatingsHandlerRetrieverService service;

    ServiceRatingValueQueryAlt(RatingsHandlerRetrieverService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public int queryRating(IBinder binder) throws RemoteException {
        // Reads the MusicPlaybackStub service's rating and converts it with mapRatingIn.
        // ServiceRatingUpdater writes through mapRatingOut.
        return RatingsHandlerRetrieverService.mapRatingIn(MusicPlaybackStub.asInterface(binder).getRating());
    }
}
