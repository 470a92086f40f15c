package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.music.player.remote.playback.service.aidl.ShuffleServiceStub;

class ShuffleStateQueryCall extends ShuffleQueryConnection {

    final RatingsHandlerRetrieverService service;

    ShuffleStateQueryCall(RatingsHandlerRetrieverService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public int queryShuffleMode(IBinder binder) throws RemoteException {
        // Encodes the shuffle flag as 1 for on and 0 for off, to fit the int returned by
        // queryShuffleMode.
        return ShuffleServiceStub.asInterface(binder).isShuffleOn() ? 1 : 0;
    }
}
