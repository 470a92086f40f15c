// Stand-in for another app's player service interface (stubs/: not this project's code): the
// members this app calls, with the descriptor a local binder registers the interface under.
package com.a.a.a.a.a.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface b extends IInterface {
    String DESCRIPTOR = "com.a.a.a.a.a.a.b";

    long o() throws RemoteException;

    boolean i() throws RemoteException;
}
