// Stand-in for another app's player service interface (stubs/: not this project's code): the
// members this app calls, with the descriptor a local binder registers the interface under.
package com.android.a.a.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface c extends IInterface {
    String DESCRIPTOR = "com.android.a.a.a.c";

    boolean t() throws RemoteException;

    void e(boolean on) throws RemoteException;

    int u() throws RemoteException;

    void c(int mode) throws RemoteException;

    long o() throws RemoteException;

    boolean i() throws RemoteException;
}
