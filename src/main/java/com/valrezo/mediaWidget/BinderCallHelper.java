package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

public abstract class BinderCallHelper extends BinderServiceConnection
{
    BinderCallHelper(Context context)
    {
        super(context);
    }

    @Override
    public Object wrapBinder(IBinder service) throws RemoteException
    {
        return queryRemote(service);
    }

    public abstract int queryRemote(IBinder binder) throws RemoteException;
}
