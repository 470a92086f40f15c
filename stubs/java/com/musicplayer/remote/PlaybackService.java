// Stand-in for another app's player service interface (stubs/: not this project's code): the
// members this app calls, with the descriptor a local binder registers the interface under.
package com.musicplayer.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface PlaybackService extends IInterface {
    String DESCRIPTOR = "com.musicplayer.remote.PlaybackService";

    int getRepeatMode() throws RemoteException;

    void setRating(int rating) throws RemoteException;
}
