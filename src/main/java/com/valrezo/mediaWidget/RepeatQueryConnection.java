/*
 * Base for bound calls that read a repeat mode: wrapBinder hands the binder to queryRepeatMode,
 * and that int, boxed, becomes the connection's result.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

public abstract class RepeatQueryConnection extends BinderServiceConnection
{
    RepeatQueryConnection(Context context)
    {
        super(context);
    }

    @Override
    public Object wrapBinder(IBinder service) throws RemoteException
    {
        return queryRepeatMode(service);
    }

    public abstract int queryRepeatMode(IBinder binder) throws RemoteException;
}
