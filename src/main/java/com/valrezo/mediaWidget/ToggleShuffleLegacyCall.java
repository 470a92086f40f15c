/*
 * Once bound, this wraps the IBinder with a.a, reads a boolean through t() and passes its inverse
 * to e(); wrapBinder returns null, so callers get no wrapped object.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.a.a.a.a;
import com.android.a.a.a.c;

class ToggleShuffleLegacyCall extends
		BinderServiceConnection
{
	final RatingsHandlerRetrieverService ratingsService;
	ToggleShuffleLegacyCall(RatingsHandlerRetrieverService service,Context context)
	{
		super(context);
		ratingsService=service;
	}
	@Override
	public Object wrapBinder(IBinder binder) throws RemoteException
	{

		c rs = a
				.a(binder);
		boolean lastState=rs.t();
		rs.e(!lastState);
		return null;
	}

}
