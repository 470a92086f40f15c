/*
 * Writes the repeat mode fixed at construction into the remote player's rating once the binder
 * arrives. The connection yields null.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.remote.music.player.playback.service.aidl.MusicPlaybackStub;

/**
 * Binder connection that sets a MusicPlaybackStub service's rating through mapRatingOut.
 * SamsungRepeatQueryCall reads it back through mapRatingIn.
 */
class SamsungSetRepeatCall extends BinderServiceConnection {

    final RatingsHandlerRetrieverService service;
    final int repeatMode;

    SamsungSetRepeatCall(RatingsHandlerRetrieverService service, Context context, int repeatMode) {
        super(context);
        this.service = service;
        this.repeatMode = repeatMode;
    }

    @Override
    public Object wrapBinder(IBinder binder) throws RemoteException {
        // There is no null check on the interface here, and a RemoteException from setRating
        // propagates out of wrapBinder to its caller.
        MusicPlaybackStub.asInterface(binder).setRating(RatingsHandlerRetrieverService.mapRatingOut(repeatMode));
        return null;
    }
}
