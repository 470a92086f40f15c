package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

public abstract class ShuffleQueryConnection extends BinderServiceConnection
{
	ShuffleQueryConnection(Context context)
	{
		super(context);
	}

	@Override
	public Object wrapBinder(IBinder binder) throws RemoteException
	{
		// The connection's result is the int from queryShuffleMode, boxed as an Integer.
		return queryShuffleMode(binder);
	}

	public abstract int queryShuffleMode(IBinder binder) throws RemoteException ;
}
