/*
 * Callback through which a sync reports a status code, a name and an error string.
 */
package com.valrezo.iSyncr;

import android.os.IInterface;
import android.os.RemoteException;

public interface SyncCallback extends IInterface
{
    public void onStatus(int success, String name, String errorString) throws RemoteException;
}
