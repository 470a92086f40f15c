// Stand-in for another app's player service interface (stubs/: not this project's code): the
// members this app calls, with the descriptor a local binder registers the interface under.
package com.remote.player;

import android.os.IInterface;
import android.os.RemoteException;

public interface PlayerService extends IInterface {
    String DESCRIPTOR = "com.remote.player.PlayerService";

    int getRating() throws RemoteException;

    void setRating(int rating) throws RemoteException;
}
