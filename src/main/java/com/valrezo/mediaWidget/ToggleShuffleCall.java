/*
 * Flips the player's shuffle flag once connected: it reads isShuffleOn and writes back the
 * opposite, returning no result.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.music.player.remote.playback.service.aidl.ShuffleService;
import com.music.player.remote.playback.service.aidl.ShuffleServiceStub;

class ToggleShuffleCall extends BinderServiceConnection {

    final RatingsHandlerRetrieverService service;

    ToggleShuffleCall(RatingsHandlerRetrieverService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public Object wrapBinder(IBinder binder) throws RemoteException {
        ShuffleService shuffleService = ShuffleServiceStub.asInterface(binder);
        // Read and write are two separate remote calls, so a change made between them by another
        // client is overwritten.
        shuffleService.setShuffleOn(shuffleService.isShuffleOn() ? false : true);
        return null;
    }
}
