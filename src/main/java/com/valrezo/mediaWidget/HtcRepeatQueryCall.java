/*
 * Answers a repeat-mode query by reading getRating from the player service behind the binder,
 * converted with PlayerServiceStub.asInterface. A null conversion returns 0, and any other value
 * is passed on unchanged.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.remote.player.PlayerService;
import com.remote.player.PlayerServiceStub;

class HtcRepeatQueryCall extends RepeatQueryConnection {

    final RatingsHandlerRetrieverService service;

    HtcRepeatQueryCall(RatingsHandlerRetrieverService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public int queryRepeatMode(IBinder binder) throws RemoteException {
        PlayerService player = PlayerServiceStub.asInterface(binder);
        if (player == null) {
            return 0;
        }
        return player.getRating();
    }
}
