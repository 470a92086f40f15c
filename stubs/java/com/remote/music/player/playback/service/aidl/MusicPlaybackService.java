// Stand-in for another app's player service interface (stubs/: not this project's code): the
// members this app calls, with the descriptor a local binder registers the interface under.
package com.remote.music.player.playback.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface MusicPlaybackService extends IInterface {
    String DESCRIPTOR = "com.remote.music.player.playback.service.aidl.MusicPlaybackService";

    int getRating() throws RemoteException;

    void setRating(int rating) throws RemoteException;
}
