// Stand-in for another app's player service interface (stubs/: not this project's code): the
// members this app calls, with the descriptor a local binder registers the interface under.
package com.music.player.remote.playback.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ShuffleService extends IInterface {
    String DESCRIPTOR = "com.music.player.remote.playback.service.aidl.ShuffleService";

    boolean isShuffleOn() throws RemoteException;

    void setShuffleOn(boolean on) throws RemoteException;
}
