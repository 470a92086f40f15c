// Stand-in for another app's player service interface (stubs/: not this project's code): the
// members this app calls, with the descriptor a local binder registers the interface under.
package com.android.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {
    String DESCRIPTOR = "com.android.a.a_2";

    int r() throws RemoteException;

    void b(int mode) throws RemoteException;

    int s() throws RemoteException;

    void d(int mode) throws RemoteException;
}
