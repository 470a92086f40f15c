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
        return queryRating(service);
    }

    public abstract int queryRating(IBinder binder) throws RemoteException;
}
