package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

public abstract class BinderHandlerRetriever extends BinderServiceConnection
{
	BinderHandlerRetriever(Context context)
	{
		super(context);
	}

	@Override
	public Object wrapBinder(IBinder binder) throws RemoteException
	{
		// The connection's result is the int from queryRating, boxed as an Integer.
		return queryRating(binder);
	}

	public abstract int queryRating(IBinder binder) throws RemoteException ;
}
