// Stand-in for another app's player service interface (stubs/: not this project's code): the
// members this app calls, with the descriptor a local binder registers the interface under.
package com.valrezo.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface RatingsService extends IInterface {
    String DESCRIPTOR = "com.valrezo.aidl.RatingsService";

    void setRating(int rating) throws RemoteException;
}
