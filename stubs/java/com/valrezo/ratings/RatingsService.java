// Stand-in for another app's player service interface (stubs/: not this project's code): the
// members this app calls, with the descriptor a local binder registers the interface under.
package com.valrezo.ratings;

import android.os.IInterface;
import android.os.RemoteException;

public interface RatingsService extends IInterface {
    String DESCRIPTOR = "com.valrezo.ratings.RatingsService";

    int getRating() throws RemoteException;
}
